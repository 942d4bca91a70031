/*
 * Hosts a subclass-supplied SPWebViewFragment as the whole window content. initData reads the
 * "URL" and "REFRESHABLE" extras, finishes at once if the URL is empty, and otherwise passes both
 * to the fragment as arguments. The fragment calls back through backOnHomePage and onClose, and
 * both finish the activity.
 */
package cn.eltevia.common.activity

import android.os.Bundle

import cn.eltevia.common.fragment.SPWebViewFragment
import cn.eltevia.common.utils.StringUtil

abstract class CommonSPWebViewActivity : CommonBaseActivity() , SPWebViewFragment.SPWebViewFragmentListener{

    override fun getId(): Int
        = 0

    var mWebFragment: SPWebViewFragment? = null

    override fun restoreFromBundle(savedInstance: Bundle?) {

    }

    override fun initUI() {

    }

    override fun initData() {
        val url = intent.getStringExtra("URL");
        val refreshable = intent.getBooleanExtra("REFRESHABLE", true)//刷新默认可用

        // With no URL there is nothing to show, so the activity finishes before any fragment is
        // made, and mWebFragment stays null.
        if (StringUtil.isEmpty(url)) {
            finish()
            return
        }

        mWebFragment = getWebViewFragment()
        val bundle = Bundle().apply {
            putString("URL", url)
            putBoolean("REFRESHABLE", refreshable)
        }
        mWebFragment!!.arguments = bundle

        // The fragment goes into android.R.id.content, so its view fills the window without a
        // layout for this activity.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, mWebFragment).commit()
    }

    abstract fun getWebViewFragment(): SPWebViewFragment

    override fun moveToMainActivity() {
    }

    override fun onBackPressed() {
        // Back does not close the activity directly: the fragment steps back through web history
        // and calls backOnHomePage only when none is left; while mWebFragment is null, back does
        // nothing.
        mWebFragment?.goBack()
    }

    override fun backOnHomePage() {
        finish()
    }

    override fun onClose() {
        finish()
    }

}
