/*
 * Shows a text label with a remove icon beside it, built by inflating layout_label into this
 * RelativeLayout and keeping references to its text view and icon. All four constructors repeat
 * the same inflate-and-style steps, so a styling change must be made in each. changeDirection
 * reads mDirection to pick the icon's side, rewrites both children's rules, margins and the label
 * background, then flips mDirection. The position fields and the direction setter only store
 * values.
 */
package cn.eltevia.sp.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevia.common.Util
import cn.eltevia.common.utils.DisplayUtil
import cn.eltevia.sp.R

class LabelView : RelativeLayout {

    private val mTextViewLabel: TextView
    private val mImageViewRemove: ImageView

    constructor(context: Context) : super(context) {
        // With attachToRoot true the layout's children are added to this view and this view is
        // returned, so the lookups below search those children.
        val view = LayoutInflater.from(Util.context()).inflate(R.layout.layout_label, this, true)
        mTextViewLabel = view.findViewById(R.id.tv_label_content) as TextView
        mImageViewRemove = view.findViewById(R.id.iv_label_remove) as ImageView
        // The textSize property is in scaled pixels, but setPadding takes raw pixels, so the
        // padding does not scale with density.
        mTextViewLabel.textSize = 14F
        mTextViewLabel.setPadding(10, 10, 10, 10)
        mTextViewLabel.setBackgroundResource(R.drawable.marker_bg_l)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = LayoutInflater.from(Util.context()).inflate(R.layout.layout_label, this, true)
        mTextViewLabel = view.findViewById(R.id.tv_label_content) as TextView
        mImageViewRemove = view.findViewById(R.id.iv_label_remove) as ImageView
        mTextViewLabel.textSize = 14F
        mTextViewLabel.setPadding(10, 10, 10, 10)
        mTextViewLabel.setBackgroundResource(R.drawable.marker_bg_l)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(Util.context()).inflate(R.layout.layout_label, this, true)
        mTextViewLabel = view.findViewById(R.id.tv_label_content) as TextView
        mImageViewRemove = view.findViewById(R.id.iv_label_remove) as ImageView
        mTextViewLabel.textSize = 14F
        mTextViewLabel.setPadding(10, 10, 10, 10)
        mTextViewLabel.setBackgroundResource(R.drawable.marker_bg_l)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        val view = LayoutInflater.from(Util.context()).inflate(R.layout.layout_label, this, true)
        mTextViewLabel = view.findViewById(R.id.tv_label_content) as TextView
        mImageViewRemove = view.findViewById(R.id.iv_label_remove) as ImageView
        mTextViewLabel.textSize = 14F
        mTextViewLabel.setPadding(10, 10, 10, 10)
        mTextViewLabel.setBackgroundResource(R.drawable.marker_bg_l)
    }

    var labelText: String
        get() = mTextViewLabel.text.toString()
        set(text) {
            mTextViewLabel.text = text
        }

    // direction : 0, remove icon is right of the label; 1, remove icon is left of the label
    var mDirection: Int = 0

    /**
     * Toggles the icon side. From 0 it places the icon first, the text after it, uses marker_bg_r
     * and sets 1. From 1 it places the text first, the icon after it, uses marker_bg_l and sets 0.
     * Any other value changes no rules but still resets the background to marker_bg_l and
     * mDirection to 0. Two calls starting at 0 give 1, then 0.
     */
    fun changeDirection() {
        var bgId = R.drawable.marker_bg_l
        var direction = 0
        val imageParams = this.imageRemove.layoutParams as RelativeLayout.LayoutParams
        val textParams = this.mTextViewLabel.layoutParams as RelativeLayout.LayoutParams

        when (this.mDirection) {
            0 -> {
                // move the remove icon to the left of the label
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    imageParams.removeRule(RelativeLayout.END_OF)
                    imageParams.removeRule(RelativeLayout.RIGHT_OF)
                    imageParams.marginStart = 0
                } else {
                    imageParams.addRule(RelativeLayout.END_OF, 0)
                    imageParams.addRule(RelativeLayout.RIGHT_OF, 0)
                }
                imageParams.leftMargin = 0
                textParams.addRule(RelativeLayout.END_OF, R.id.iv_label_remove)
                textParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_label_remove)
                // The 4dp gap moves to the text, since it now follows the icon.
                textParams.leftMargin = DisplayUtil.dip2px(Util.context(), 4.0F)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textParams.marginStart = DisplayUtil.dip2px(Util.context(), 4.0F)
                }
                bgId = R.drawable.marker_bg_r
                direction = 1
            }
            1 -> {
                // move the remove icon to the right of the label
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textParams.removeRule(RelativeLayout.END_OF)
                    textParams.removeRule(RelativeLayout.RIGHT_OF)
                    textParams.marginStart = 0
                } else {
                    textParams.addRule(RelativeLayout.END_OF, 0)
                    textParams.addRule(RelativeLayout.RIGHT_OF, 0)
                }
                textParams.leftMargin = 0
                imageParams.addRule(RelativeLayout.END_OF, R.id.tv_label_content)
                imageParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_label_content)
                imageParams.leftMargin = DisplayUtil.dip2px(Util.context(), 4.0F)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    imageParams.marginStart = DisplayUtil.dip2px(Util.context(), 4.0F)
                }
            }
            else -> {
            }
        }

        // Reassigning the edited params makes the views request a new layout.
        this.mTextViewLabel.layoutParams = textParams
        this.imageRemove.layoutParams = imageParams
        this.mTextViewLabel.setBackgroundResource(bgId)
        this.mDirection = direction
    }

    val imageRemove: ImageView
        get() = mImageViewRemove

    fun setLabelTextSize(size: Float) {
        mTextViewLabel.textSize = size
    }

    /**
     * positionX reads and writes this same field.
     */
    var mPositionX: Float = 0.0F

    var positionX: Float
        get() = mPositionX
        set(x) {
            mPositionX = x
        }

    var mPositionY: Float = 0.0F

    var positionY: Float
        get() = mPositionY
        set(y) {
            mPositionY = y
        }

    var direction: Int
        get() = mDirection
        set(direction) {
            // The views move only when changeDirection next runs and reads this value.
            mDirection = direction
        }
}
