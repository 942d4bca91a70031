/*
 * Starts a camera capture or a gallery pick for a result and passes the chosen image's Uri to
 * mPickImageCallBack. The camera is told to write to a fixed tmp.jpg under external storage, and
 * onActivityResult rebuilds that same path instead of reading it from the returned intent.
 * mPickImageCallBack must be assigned before any result comes back. Subclasses supply the layout
 * through getResId and call tapCamera or tapGallery from their own click handling.
 */
package cn.eltevia.sp.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import cn.eltevia.common.fragment.BaseFragment
import cn.eltevia.common.utils.DeviceInfoUtil
import cn.eltevia.sp.R
import cn.eltevia.sp.activity.BaseActivity
import cn.eltevia.sp.view.PickImageInterface

import java.io.File

import kotlin.properties.Delegates

open class BasePickImageFragment : BaseFragment() {
    override fun initUI(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Backed by Delegates.notNull, so reading it before it is assigned throws
     * IllegalStateException.
     */
    var mPickImageCallBack: PickImageInterface by Delegates.notNull()

    /**
     * Accepted as a camera result alongside 0x03e9, although no method here starts an activity
     * with it.
     */
    private val SAMSUNG_REQUEST_CODE = 0x103e9

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results fall through, and the callback is not called.
        if (resultCode == BaseActivity.RESULT_OK) {
            if (requestCode == 0x03e8) {
                // Gallery result: the picked Uri is in the intent's data, and data!! throws if no
                // intent came back.
                mPickImageCallBack.setPickImageUri(data!!.data)
            } else if (requestCode == 0x03e9 || requestCode == SAMSUNG_REQUEST_CODE) {
                // The storage check is repeated because the card may have gone away while the
                // camera was open.
                if (!DeviceInfoUtil.hasSdcard()) {
                    if (activity is BaseActivity) {
                        (activity as BaseActivity).showMsg(resources.getString(R.string.make_sure_has_sdcard))
                    }
                } else {
                    // Camera result: the path must match the one tapCamera passes as "output".
                    mPickImageCallBack.setPickImageUri(Uri.fromFile(File(Environment.getExternalStorageDirectory().absolutePath + "/SProgram/img/tmp.jpg")))
                }
            }
        }
    }

    override fun getResId(): Int {
        return 0
    }

    override fun initData() {
    }

    protected fun tapCamera() {
        val getImageByCamera = Intent("android.media.action.IMAGE_CAPTURE")
        // Returns early only when the host is a BaseActivity; with any other host it goes on
        // without storage.
        if (!DeviceInfoUtil.hasSdcard() && activity is BaseActivity) {
            (activity as BaseActivity).showMsg(resources.getString(R.string.make_sure_has_sdcard))
            return
        }
        val fileDir = Environment.getExternalStorageDirectory().absolutePath + "/SProgram/img"
        val dir = File(fileDir)
        if (!dir.exists()) {
            // If the folder cannot be created, it returns without a message and the camera is
            // never opened.
            if (!dir.mkdirs())
                return
        }
        val fileName = "/tmp.jpg"
        // Tells the camera app where to write the photo; onActivityResult reads this file back.
        getImageByCamera.putExtra("output", Uri.fromFile(File(fileDir + fileName)))
        startActivityForResult(getImageByCamera, 0x03e9)
    }

    protected fun tapGallery() {
        val getImage = Intent()
        getImage.type = "image/*"
        getImage.action = Intent.ACTION_GET_CONTENT
        // Any image type may be picked, and the result comes back under 0x03e8.
        startActivityForResult(getImage, 0x03e8)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
