/*
 * Shows the diet-level H5 page for the user's latest diet level in the base SPWebView and hides
 * the web title. It registers no bridge handlers. It reloads the page each time the fragment is
 * shown again and reports itself to a TabFragmentInterface host.
 */
package cn.eltevia.sp.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import cn.eltevia.common.fragment.SPWebViewFragment
import cn.eltevia.sp.common.Constants
import cn.eltevia.sp.interfaces.TabFragmentInterface
import cn.eltevia.sp.util.UserSUtil

import com.github.lzyzsd.jsbridge.BridgeWebView

class DietPlanFragment : SPWebViewFragment() {


    private var mInterface: TabFragmentInterface? = null
    val mDietBaseUrl = Constants.H5_BASE_URL + "diet/diet_level.html?diet_level="

    override fun registerBridgeHandler(webView: BridgeWebView) {

    }

    override fun initData() {
        super.initData()
        // With a latest_diet_level of 2, the URL ends in "diet_level.html?diet_level=2".
        mSPWebView.loadUrl(mDietBaseUrl + UserSUtil.getDietLevelInfo().latest_diet_level)
    }

    override fun initUI(view: View?, bundle: Bundle?) {
        super.initUI(view, bundle)
        mWebTitle.visibility = View.GONE
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is TabFragmentInterface) {
            mInterface = context
            mInterface?.setTabFragment(this, true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Reloading reads the level again, so a change made while the fragment was hidden
            // shows up.
            mSPWebView.loadUrl(mDietBaseUrl + UserSUtil.getDietLevelInfo().latest_diet_level)
            mInterface?.setTabFragment(this, false)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
