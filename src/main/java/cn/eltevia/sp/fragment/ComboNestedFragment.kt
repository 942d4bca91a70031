/*
 * Shows a seven-page weekly agenda pager that fills once FetchAgendas reports back, with a
 * no-internet panel and a retry button for failures or an empty list. initUI finds the panel and
 * button, then initData starts a fetch and wires the retry click. Both callbacks move to the UI
 * thread, reset the button and toggle the panel. The first successful fetch builds the pager and
 * its ComboAdapter, and later ones notify the existing pages instead. The adapter's fragment list
 * is also how activity results reach the page on screen.
 */
package cn.eltevia.sp.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.Button

import cn.eltevia.common.DateUtil
import cn.eltevia.common.common.SucceedAndFailedHandler
import cn.eltevia.common.fragment.BaseFragment
import cn.eltevia.common.volley.VolleyManager
import cn.eltevia.sp.R
import cn.eltevia.sp.dataprovider.FetchAgendas
import cn.eltevia.sp.interfaces.TabFragmentInterface
import cn.eltevia.vplayer.common.request.VRequestManager

import kotlinx.android.synthetic.main.fragment_combo_nested.*

import kotlin.properties.Delegates

class ComboNestedFragment : BaseFragment(), View.OnClickListener {


    private var mInterface: TabFragmentInterface? = null
    /**
     * Set in initUI and read by initData and the callbacks; the notNull delegate throws
     * IllegalStateException if it is read before initUI runs.
     */
    private var mLayoutNoInternet: View by Delegates.notNull<View>()
    private var mButtonRetry: Button by Delegates.notNull<Button>()


    override fun getResId(): Int {
        return R.layout.fragment_combo_nested
    }

    override fun initData() {
        // The first load passes true as cacheAble, while the retry button passes false.
        fetchAgendas(true)
        mButtonRetry.setOnClickListener(this)
    }

    override fun initUI(view: View?, bundle: Bundle?) {
        mLayoutNoInternet = view!!.findViewById(R.id.layout_no_internet) as View
        mButtonRetry = view.findViewById(R.id.btn_retry_internet) as Button
        mLayoutNoInternet.visibility = View.GONE
        mButtonRetry.visibility = View.VISIBLE
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mInterface?.setTabFragment(this, false)
        }
    }

    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        // Only an activity implementing TabFragmentInterface is kept; it is told of this fragment
        // with true here and with false each time the fragment is shown again.
        if (activity is TabFragmentInterface) {
            mInterface = activity
            mInterface?.setTabFragment(this, true)
        }
    }

    fun fetchAgendas(cacheAble: Boolean) {
        // Points VRequestManager at the shared Volley queue before every fetch.
        VRequestManager.init(VolleyManager.getInstance().requestQueue)
        FetchAgendas.getInstance().getAgendas(object : SucceedAndFailedHandler {
            override fun onSuccess(`object`: Any?) {
                // Callbacks may arrive off the main thread, so all view changes are posted to the
                // UI thread; none once the fragment has left its activity.
                activity?.runOnUiThread {
                    setViewPagerData()
                    mButtonRetry.text = resources.getString(R.string.retry_internet)
                    mButtonRetry.isClickable = true
                    // An empty agenda list still shows the no-internet panel, even though the
                    // request succeeded.
                    if (FetchAgendas.getInstance().mAgendaList.size != 0) {
                        mLayoutNoInternet.visibility = View.GONE
                    } else {
                        mLayoutNoInternet.visibility = View.VISIBLE
                    }
                    setComboFragmentVisibility(View.VISIBLE)
                }

            }

            override fun onFailure(errorCode: Int) {
                activity?.runOnUiThread {
                    mButtonRetry.text = resources.getString(R.string.retry_internet)
                    mButtonRetry.isClickable = true
                    mLayoutNoInternet.visibility = View.VISIBLE
                }
            }
        }, cacheAble)
    }

    internal fun setViewPagerData() {
        setComboFragmentVisibility(View.VISIBLE)
        // A later fetch reuses the adapter and tells every page made so far to reload its list
        // through notifyComboList.
        if (vp_combo_viewpager.adapter != null) {
            vp_combo_viewpager.adapter.notifyDataSetChanged()
            val adapter = vp_combo_viewpager.adapter as ComboAdapter
            val comboList = adapter.fragments
            for (fragment in comboList) {
                fragment.notifyComboList()
            }
        } else {
            val supportFragmentManager = activity.supportFragmentManager
            val adapter = ComboAdapter(supportFragmentManager)
            // With CONTENT.size of 7 this gives a limit of 6, so the pager keeps all seven pages
            // around at once.
            vp_combo_viewpager.offscreenPageLimit = CONTENT.size - 1
            vp_combo_viewpager.adapter = adapter
            ci_combo_indicator.mViewPager = vp_combo_viewpager
            // Open on today's page
            if (vp_combo_viewpager.adapter.count > (DateUtil.getCurrentDayOfWeek() + 7 - 2) % 7) {
                // The index is (day + 5) % 7: a day value of 2 gives page 0, 7 gives page 5, and 1
                // gives page 6.
                vp_combo_viewpager
                        .currentItem = (DateUtil.getCurrentDayOfWeek() + 7 - 2) % 7
            }
        }
    }

    fun setComboFragmentVisibility(visible: Int) {
        linear_layout_combo.visibility = visible
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val adapter = vp_combo_viewpager.adapter as ComboAdapter
        // The size check skips forwarding while fewer pages have been made than the current index.
        if (adapter.fragments.size > vp_combo_viewpager.currentItem) {
            adapter.fragments.get(vp_combo_viewpager.currentItem).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_retry_internet -> {
                // Disabling the button blocks repeat taps until either callback makes it clickable
                // again.
                mButtonRetry.text = "正在重试。。。"
                mButtonRetry.isClickable = false
                fetchAgendas(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ComboAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Kept in page order: each page goes in after those of lower positions, since the pager
         * makes today's page first. Once every page is made, the index is the page position.
         */
        var fragments: ArrayList<ComboFragment> = ArrayList<ComboFragment>()

        override fun getCount(): Int {
            return CONTENT.size
        }

        override fun getItem(position: Int): ComboFragment? {
            val fragment = ComboFragment.newInstance(position % CONTENT.size)
            // Inserts at the count of existing fragments with a lower mPosition: if pages are made
            // in the order 3, 2, 4, the list goes [3], then [2, 3], then [2, 3, 4].
            fragments.add(fragments.count { it.mPosition < position }, fragment)
            return fragment
        }

        override fun getPageTitle(position: Int): String? {
            return CONTENT[position % CONTENT.size]
        }
    }

    companion object {

        /**
         * Page titles; their count of seven sets both the page count and the offscreen limit.
         */
        private val CONTENT = listOf("一", "二", "三", "四", "五", "六", "七")
    }
}
