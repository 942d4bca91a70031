/*
 * Callbacks for handing over a cropped bitmap and for closing the crop view.
 */
package cn.eltevia.sp.view

import android.graphics.Bitmap

interface CropImageInterface {
    fun setCropImageBitmap(bitmap: Bitmap)

    fun tapCropClose()

}
