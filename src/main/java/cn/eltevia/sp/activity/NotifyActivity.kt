/*
 * Shows NotifyFragment full-screen under a title, and sets NOTIFY_CODE as the result whether the
 * user leaves by the home button or by back.
 */
package cn.eltevia.sp.activity

import android.os.Bundle

import cn.eltevia.sp.fragment.NotifyFragment

class NotifyActivity : BaseActivity() {

    override fun getId(): Int {
        // Returns 0 because the content comes from the fragment, not from a layout.
        return 0
    }

    override fun initData() {
    }

    override fun initUI() {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, NotifyFragment()).commitAllowingStateLoss()

        setActionBarShowHome(true)
        setTitle("通知")

    }

    override fun tapActionBarHome() {
        setResult(NOTIFY_CODE)
        finish()
    }

    override fun onBackPressed() {
        setResult(NOTIFY_CODE)
        super.onBackPressed()
    }

    override fun restoreFromBundle(savedInstance: Bundle?) {
    }

    companion object {

        val NOTIFY_CODE = 30001
    }
}
