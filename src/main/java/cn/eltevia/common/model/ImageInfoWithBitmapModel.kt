/*
 * Image info holding a bitmap; when it is null, a fallback resource is shown instead.
 */
package cn.eltevia.common.model

import android.graphics.Bitmap

class ImageInfoWithBitmapModel : BaseImageInfoModel() {
    var mBitmap: Bitmap? = null
}
