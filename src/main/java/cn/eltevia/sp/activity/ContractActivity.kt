/*
 * Runs the identity check and contract signing. AuthPersonInfoFragment collects personal details
 * and reports back through ContractListener. onSuccess asks ContractUtil for the contract page and
 * opens ContractWebActivity for a result. The result code sets the contract flag and, if signing
 * succeeded, moves to the main screen. The remaining listener methods pass progress, message and
 * keyboard requests to the base activity.
 */
package cn.eltevia.sp.activity

import android.content.Intent
import android.os.Bundle

import cn.eltevia.common.common.SucceedAndFailedHandler
import cn.eltevia.sp.R
import cn.eltevia.sp.fragment.AuthPersonInfoFragment
import cn.eltevia.sp.fragment.ContractFragment
import cn.eltevia.sp.util.ContractUtil
import cn.eltevia.sp.util.UserSUtil

import kotlin.properties.Delegates

/**
 * 认证信息的Activity
 */
class ContractActivity : BaseActivity(), AuthPersonInfoFragment.ContractListener {

    companion object {
        var CONTRACT_URL_JSON_STRING: String = "contract_url_json_string"
        /**
         * The gender index from the fragment selects the label here, so it must be 0 (女) or 1 (男).
         */
        val GENDER: Array<String> = arrayOf("女", "男")
        var CONTRACT_WEB_REQUEST_CODE = 10001
    }

    private var mContractFragment: ContractFragment by Delegates.notNull()
    private var mAuthIdCardFragment: AuthPersonInfoFragment by Delegates.notNull()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CONTRACT_WEB_REQUEST_CODE) {
            if (resultCode == ContractWebActivity.SIGN_SUCCESS) {
                // The flag is 0 after signing succeeds and 1 for any other result code, including
                // a cancelled page.
                UserSUtil.setContractFlag(0)
                moveToMainActivity()
            } else {
                UserSUtil.setContractFlag(1)
            }
        }
    }

    override fun getId(): Int = R.layout.activity_contract

    override fun initUI() {
        mContractFragment = ContractFragment()
        mAuthIdCardFragment = AuthPersonInfoFragment()
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        supportFragmentManager!!.beginTransaction().replace(R.id.rl_contract_container, mAuthIdCardFragment).commitAllowingStateLoss()
    }

    override fun initData() {}

    override fun restoreFromBundle(savedInstance: Bundle?) {}

    override fun moveToMainActivity() {
        val intent = Intent()
        intent.setClass(this, MainSActivity::class.java)
        startActivity(intent)
        finish()
        // Called after finish so the fade animation applies to this transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onSuccess(name: String, id: String, gender: Int, address: String) {
        val handler = object : SucceedAndFailedHandler {
            override fun onFailure(errorCode: Int) {
                progressBarHide()
                showMsg("获取网页地址失败，请重试")
                // Turns the fragment's button back on so the user can retry the request.
                mAuthIdCardFragment.setAuthButtonAble()
            }

            override fun onSuccess(obj: Any?) {
                progressBarHide()
                val webIntent = Intent()
                // The success result is cast to String and passed to the web page under
                // CONTRACT_URL_JSON_STRING.
                webIntent.putExtra(CONTRACT_URL_JSON_STRING, obj as String)
                webIntent.setClass(this@ContractActivity, ContractWebActivity::class.java)
                startActivityForResult(webIntent, CONTRACT_WEB_REQUEST_CODE)
            }
        }

        ContractUtil.getContractUrl(handler, id, name, address, GENDER[gender])
    }

    override fun hideProgressBar() {
        progressBarHide()
    }

    override fun initProgressBarWithString(title: String) {
        initProgressBar(title)
    }

    override fun showMessage(message: String) {
        showMsg(message)
    }

    override fun showProgressBar(title: String) {
        progressBarShow(title)
    }

    override fun hideKeyBoard() {
        handleKeyBoard();
    }
}
