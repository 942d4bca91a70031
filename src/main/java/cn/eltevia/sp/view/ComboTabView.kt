/*
 * Implements a single tab for ComboIndicator and inflates R.layout.tabview_combo_tab into itself
 * from every constructor. mIndex records the page the tab stands for. updateSelectState and
 * initState switch a ComboDateView background and the label colour between the selected look
 * (white text) and the normal look (grey text). The indicator calls initState on the old tab
 * before updateSelectState on the new one.
 */
package cn.eltevia.sp.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevia.sp.R

class ComboTabView : RelativeLayout {
    /**
     * ComboIndicator.addTab sets this, and the indicator's click handler reads it back.
     */
    var mIndex = 0

    constructor(context: Context) : super(context) {
        initFromXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initFromXML()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        initFromXML()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initFromXML()
    }

    private fun initFromXML() {
        // Attaches the layout's children to this view, so the findViewById calls below can find
        // them.
        RelativeLayout.inflate(context, R.layout.tabview_combo_tab, this)
    }

    fun updateSelectState() {
        findViewById<ComboDateView>(R.id.cdv_combo_tab_bg).mIsSelected = true
        // invalidate asks the background to redraw with the new flag.
        findViewById<ComboDateView>(R.id.cdv_combo_tab_bg).invalidate()
        findViewById<TextView>(R.id.tv_combo_tag_no).setTextColor(resources.getColor(R.color.white))

    }

    fun initState() {
        findViewById<ComboDateView>(R.id.cdv_combo_tab_bg).mIsSelected = false
        findViewById<ComboDateView>(R.id.cdv_combo_tab_bg).invalidate()
        findViewById<TextView>(R.id.tv_combo_tag_no).setTextColor(resources.getColor(R.color.grey_font))
    }
}
