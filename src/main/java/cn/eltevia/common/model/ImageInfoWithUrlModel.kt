/*
 * Image info holding a URL; an empty URL falls back to a resource.
 */
package cn.eltevia.common.model

class ImageInfoWithUrlModel : BaseImageInfoModel() {
    var imageUrl = ""
}
