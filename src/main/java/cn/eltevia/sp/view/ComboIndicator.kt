/*
 * Draws a row of tabs, one per page of a bound ViewPager, and keeps the highlighted tab in step
 * with the pager. Setting mViewPager registers this view as the pager's page-change listener and
 * rebuilds the tabs through notifyDataSetChanged, which creates one ComboTabView per page labelled
 * with its page title. Selection goes through setCurrentItem: it resets the previous tab,
 * highlights the new one and then moves the pager, whose onPageSelected calls back into
 * setCurrentItem. Page events are forwarded to an optional listener given through
 * setOnPageChangeListener. Tapping the tab that is already shown is reported to
 * mTabReselectedListener.
 */
package cn.eltevia.sp.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.eltevia.sp.R

/**
 * combo指示
 */

class ComboIndicator : FrameLayout, PageIndicator {

    // viewpager改变监听
    private var mListener: ViewPager.OnPageChangeListener? = null
    // tab容器
    private var mTabLayout: LinearLayout? = null
    // viewpager
    var mViewPager: ViewPager? = null
        set(value) = if (field != value) {
            // This only runs when the pager actually changes, so assigning the same pager twice
            // does not register the listener twice.
            field = value
            field?.addOnPageChangeListener(this)
            notifyDataSetChanged()
        } else {
        }
    // tab重选
    var mTabReselectedListener: OnTabReselectedListener? = null

    // 选择状态
    private var mSelectedTabIndex: Int = 0
    /**
     * Holds the previous selection, whose tab is reset before the new tab is highlighted.
     */
    private var mLastTabIndex: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Runs for every constructor, so the tab container always exists.
    init {

        mTabLayout = LinearLayout(context)

        addView(mTabLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun notifyDataSetChanged() {
        mTabLayout?.removeAllViews()
        val adapter = mViewPager?.adapter
        // With no pager, or a pager with no adapter yet, the tabs are only cleared.
        val count = adapter?.count ?: return
        // 添加标签
        for (i in 0..count - 1) {
            // Each tab receives its page position as mIndex, so a click can be mapped back to a
            // page.
            addTab(i, adapter?.getPageTitle(i).toString())
        }

        // Pulls a saved index back into range when the page count drops; for example, index 7 with
        // 5 pages becomes 4.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1
        }
        setCurrentItem(mSelectedTabIndex)
        requestLayout()
    }

    override fun setCurrentItem(item: Int) {
        // Throws before any index changes when no pager is bound.
        mViewPager?: throw IllegalStateException("ViewPager has not been bound.")
        mLastTabIndex = mSelectedTabIndex
        mSelectedTabIndex = item
        val tabView = mTabLayout?.getChildAt(item)
        val lastTabView = mTabLayout?.getChildAt(mLastTabIndex)
        // Both children must exist; if either index has no tab, the highlight is skipped but the
        // indexes still move.
        if (tabView is ComboTabView && lastTabView is ComboTabView) {
            lastTabView.initState()
            tabView.updateSelectState()
        }
        // Last, as the pager's onPageSelected comes back here and sets mLastTabIndex again.
        mViewPager?.setCurrentItem(item)
    }

    override fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        mListener = listener
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        mListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    /**
     * Swipes arrive here, update the tab highlight first and then reach the outside listener.
     */
    override fun onPageSelected(position: Int) {
        setCurrentItem(position)
        mListener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        mListener?.onPageScrollStateChanged(state)
    }

    private fun onTabClick(view: View) {
        if (view is ComboTabView) {
            // The current page is read before the pager moves, so tapping the tab that is already
            // shown counts as a reselect.
            val currentSelectTag = mViewPager?.currentItem
            val currentSelected = view.mIndex
            mViewPager?.setCurrentItem(currentSelected)
            if (currentSelectTag == currentSelected) {
                mTabReselectedListener?.onTabReselected(currentSelected)
            }
        }
    }

    private fun addTab(index: Int, text: String) {
        val comboTab = ComboTabView(context)
        comboTab.mIndex = index
        comboTab.setOnClickListener { v -> onTabClick(v) }
        comboTab.findViewById<TextView>(R.id.tv_combo_tag_no).text = text
        // Zero width with weight 1 splits the row equally among the tabs.
        mTabLayout?.addView(comboTab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f))
    }

    /**
     * Receives the tab's index when the tab for the current page is tapped again.
     */
    interface OnTabReselectedListener {
        fun onTabReselected(position: Int)
    }

}
