/*
 * Wires the camera, gallery and no-image options of a card picker layout to the inherited
 * tapCamera and tapGallery, or to the host's TapNoImageInterface. The host is captured in onAttach
 * only if it implements that interface; otherwise a no-image tap does nothing.
 */
package cn.eltevia.sp.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import cn.eltevia.sp.R

class CardImagePickFragment : BasePickImageFragment(), View.OnClickListener {
    override fun getResId(): Int {
        return R.layout.fragment_card_pick_image
    }

    override fun initUI(view: View?, savedInstanceState: Bundle?) {
        val layout = view!!.findViewById(R.id.rl_create_camera) as RelativeLayout
        val galleyLayout = view.findViewById(R.id.rl_create_gallery) as RelativeLayout
        val noImageLayout = view.findViewById(R.id.rl_create_no_image) as RelativeLayout
        val root = view.findViewById(R.id.rl_create_card_fore) as RelativeLayout
        layout.setOnClickListener(this)
        galleyLayout.setOnClickListener(this)
        noImageLayout.setOnClickListener(this)
        // The root gets the listener too, so taps on its empty area are taken here and dropped by
        // the else branch instead of reaching views below.
        root.setOnClickListener(this)

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_create_camera -> tapCamera()
            R.id.rl_create_gallery -> tapGallery()
            R.id.rl_create_no_image -> tapNoImage()
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not retained, so after a configuration change a new instance runs onAttach again and
        // picks up the new host.
        retainInstance = false
    }

    /**
     * Stays null when the host does not implement TapNoImageInterface.
     */
    private var mInterface: TapNoImageInterface? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is TapNoImageInterface) {
            mInterface = context
        }
    }

    private fun tapNoImage() {
            // Does nothing if no host callback was captured.
            mInterface?.tapNoImage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Implemented by the host context to learn that the user chose to go on without an image.
     */
    interface TapNoImageInterface {
        fun tapNoImage()
    }
}
