package cn.eltevia.sp.activity

import cn.eltevia.common.activity.CommonSPWebViewActivity
import cn.eltevia.common.fragment.SPWebViewFragment
import cn.eltevia.sp.fragment.SPSWebViewFragment

/**
 * The app's web page screen (extras URL and REFRESHABLE), with the app's bridge handlers.
 */
class SPSWebViewActivity : CommonSPWebViewActivity() {

    override fun getWebViewFragment(): SPWebViewFragment = SPSWebViewFragment()
}
