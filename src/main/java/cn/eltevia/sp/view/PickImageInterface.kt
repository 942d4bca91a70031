/*
 * Declares one method through which an implementer receives an image Uri.
 */
package cn.eltevia.sp.view

import android.net.Uri

interface PickImageInterface {
    fun setPickImageUri(uri: Uri)
}
