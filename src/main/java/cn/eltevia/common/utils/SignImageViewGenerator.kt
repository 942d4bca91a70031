/*
 * Builds a view that shows a sign image with text labels overlaid at relative positions.
 * generateSignImageView turns a CardModel.ImageInfo into a SignImageViewModel with a URL source
 * and one LabelModel per tag. getViewByLabel then creates a RelativeLayout holding the image and
 * hands it to addLabels. addLabels sizes the container to the screen width by three quarters of it
 * and places each label using margins. The activity passed in supplies the context and resources
 * for every view created.
 */
package cn.eltevia.common.utils

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevia.common.R
import cn.eltevia.common.activity.CommonBaseActivity
import cn.eltevia.common.model.CardModel
import cn.eltevia.common.model.ImageInfoWithBitmapModel
import cn.eltevia.common.model.ImageInfoWithUrlModel
import cn.eltevia.common.model.LabelModel
import cn.eltevia.common.model.SignImageViewModel
import cn.eltevia.common.volley.VolleyManager

class SignImageViewGenerator(val mContext: CommonBaseActivity) {

    /**
     * Chooses the image source by the runtime type of imageInfo; any other subtype matches no
     * branch and leaves the ImageView empty.
     */
    fun getViewByLabel(info: SignImageViewModel): View {
        val container = RelativeLayout(mContext)
        container.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val label_image = ImageView(mContext)
        label_image.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val imageInfo = info.imageInfo
        when (imageInfo) {
            is ImageInfoWithBitmapModel -> {
                if (imageInfo.mBitmap != null) {
                    label_image.setImageBitmap(imageInfo.mBitmap)
                } else {
                    label_image.setImageResource(info.imageId)
                }
            }
            is ImageInfoWithUrlModel -> {
                // An empty URL falls back to info.imageId; otherwise the load goes through
                // VolleyManager with default_sign_image passed for both resource arguments.
                if (imageInfo.imageUrl == "") {
                    label_image.setImageResource(info.imageId)
                } else {
                    VolleyManager.getInstance().requestImage(label_image, imageInfo.imageUrl,
                            R.mipmap.default_sign_image, R.mipmap.default_sign_image)
                }
            }
        }
        container.addView(label_image)
        // Height is integer three quarters of screen width: 1080/4 gives 270, times 3 gives 810.
        // The division runs first, so a width of 1081 also gives 810.
        return addLabels(info.labels, container,
                DisplayUtil.getScreenWidth(mContext),
                DisplayUtil.getScreenWidth(mContext) / 4 * 3)
    }


    /**
     * Each tag supplies a label's direction, position and content; mId and mType keep their
     * defaults.
     */
    fun generateSignImageView(info: CardModel.ImageInfo): SignImageViewModel {
        val model = ImageInfoWithUrlModel()
        model.imageUrl = info.image_url
        model.setWidth(info.image_meta.width)
        model.setHeight(info.image_meta.height)
        val viewModel = SignImageViewModel(model)
        val labels = mutableListOf<LabelModel>()
        info.image_meta.tags.forEach {
            val model = LabelModel()
            model.setDirection(it.tag_direction)
            model.setLocationX(it.tag_position.x)
            model.setLocationY(it.tag_position.y)
            model.setContent(it.tag_content)
            labels.add(model)
        }
        viewModel.labels = labels
        return viewModel
    }


    /**
     * Relies on the container already having layout params, as getViewByLabel sets them before
     * calling.
     */
    private fun addLabels(labels: List<LabelModel>, container: RelativeLayout, width: Int, height: Int): View {
        val params = container.layoutParams
        params.width = width
        params.height = height
        container.layoutParams = params

        for (label in labels) {
            val textViewLabel = TextView(mContext)
            textViewLabel.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            textViewLabel.setPadding(10, 10, 10, 10)
            textViewLabel.gravity = Gravity.CENTER
            textViewLabel.textSize = 14f
            textViewLabel.setTextColor(mContext.resources
                    .getColor(R.color.white))
            textViewLabel.setBackgroundResource(getLabelBackGround(label.mDirection))
            textViewLabel.text = label.mContent
            textViewLabel.isSingleLine = true
            container.addView(textViewLabel)
            val labelLayoutParams = textViewLabel.layoutParams as RelativeLayout.LayoutParams
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // Locations scale by the container size: width 1080 and mLocationX 0.5 give leftMargin
            // 540.
            labelLayoutParams.leftMargin = (width * label.mLocationX).toInt()
            labelLayoutParams.topMargin = (height * label.mLocationY).toInt()
            // The params hold WRAP_CONTENT, so the label's own measured size keeps it inside.
            textViewLabel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Pulls a label back if it would overflow the right edge. With leftMargin 950,
            // measured width 200 and width 1080, the space left is 130, which is under 200, so
            // leftMargin becomes 880. A label wider than the container ends up with a negative
            // margin.
            if (width - labelLayoutParams.leftMargin < textViewLabel.measuredWidth) {
                labelLayoutParams.leftMargin = width - textViewLabel.measuredWidth
            }
            // The same clamp applies to the bottom edge, using height and the measured height.
            if (height - labelLayoutParams.topMargin < textViewLabel.measuredHeight) {
                labelLayoutParams.topMargin = height - textViewLabel.measuredHeight
            }
            // Reassigning the params makes the view apply the changed margins.
            textViewLabel.layoutParams = labelLayoutParams
        }

        return container
    }

    /**
     * Direction 1 maps to marker_bg_r; every other value, including the default 0, maps to
     * marker_bg_l.
     */
    private fun getLabelBackGround(orientation: Int): Int {
        return when (orientation) {
            1 -> R.drawable.marker_bg_r
            else -> R.drawable.marker_bg_l
        }
    }
}
