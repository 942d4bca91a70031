package cn.eltevia.sp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import cn.eltevia.sp.R

/**
 * The round background of a day tab in ComboIndicator: a filled orange disc when selected, a thin
 * grey ring otherwise.
 */
class ComboDateView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var mIsSelected: Boolean = false

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = resources.displayMetrics.density
        if (mIsSelected) {
            mPaint.style = Paint.Style.FILL
            mPaint.color = resources.getColor(R.color.main_orange)
        } else {
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = stroke
            mPaint.color = resources.getColor(R.color.light_grey_font)
        }
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - stroke, mPaint)
    }
}
