/*
 * Swipe-to-refresh container that can take its "child can scroll up" test from a callback. It
 * stops intercepting a gesture once the finger moves sideways more than the touch slop from where
 * it went down.
 */
package cn.eltevia.common.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class CustomSwipeRefreshLayout : SwipeRefreshLayout {

    var mCanChildScrollUpCallback: CustomSwipeRefreshLayout.CanChildScrollUpCallback? = null

    interface CanChildScrollUpCallback {
        fun canSwipeRefreshChildScrollUp(): Boolean
    }

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    /**
     * A set callback fully replaces the parent's scroll check; with no callback the parent class
     * decides.
     */
    override fun canChildScrollUp(): Boolean {
        if (mCanChildScrollUpCallback != null) {
            return mCanChildScrollUpCallback!!.canSwipeRefreshChildScrollUp()
        }
        return super.canChildScrollUp()
    }

    /**
     * X of the last ACTION_DOWN; each move is measured from it, not from the previous move.
     */
    private var mPrevX: Float = 0f

    /**
     * 横向滑动距离超过阈值时不拦截事件，交给子view处理
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> mPrevX = MotionEvent.obtain(ev).x
            MotionEvent.ACTION_MOVE -> {
                val eventX = ev.x
                val xDiff = Math.abs(eventX - mPrevX)
                // With a slop of 16 px, a move 20 px away from the down point returns false, so
                // the child keeps the gesture.
                if (xDiff > ViewConfiguration.get(context).scaledTouchSlop) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
