/*
 * Bundles an image source, its labels and a fallback image resource.
 */
package cn.eltevia.common.model

import cn.eltevia.common.R

class SignImageViewModel(val imageInfo: BaseImageInfoModel) {
    var labels: List<LabelModel> = listOf()
    var imageId = R.mipmap.default_sign_image_meal
}
