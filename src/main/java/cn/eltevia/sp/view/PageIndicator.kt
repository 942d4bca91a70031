package cn.eltevia.sp.view

import android.support.v4.view.ViewPager

/**
 * Extends ViewPager.OnPageChangeListener, so an indicator can itself receive the pager's page
 * events.
 */
interface PageIndicator : ViewPager.OnPageChangeListener {
    /**
     * Set the current page.
     */
    fun setCurrentItem(item: Int)

    /**
     * Set a page change listener.
     */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener)

    /**
     * Notify the indicator that the data set has changed.
     */
    fun notifyDataSetChanged()
}
