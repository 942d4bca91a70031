/*
 * Shows a contract fragment full screen and turns its outcome into a result code for the caller.
 * initData passes the contract URL JSON extra unchanged to the fragment. Callbacks from the
 * fragment set success or failure and close, and back presses navigate inside the fragment first.
 */
package cn.eltevia.sp.activity

import android.os.Bundle
import cn.eltevia.sp.fragment.ContractFragment
import kotlin.properties.Delegates

class ContractWebActivity : BaseActivity(), ContractFragment.ContractStatus {

    /**
     * Reading this before initData assigns it throws, so onBackPressed depends on initData having
     * run.
     */
    private var mContractFragment: ContractFragment by Delegates.notNull()

    companion object {

        public var SIGN_SUCCESS: Int = 10002
        public var SIGN_FAILURE: Int = 10003

    }

    override fun restoreFromBundle(savedInstance: Bundle?) {

    }

    override fun getId(): Int {

        return 0;
    }

    override fun initUI() {

    }

    override fun onSuccess() {

        setResult(SIGN_SUCCESS)

        finish()
    }

    override fun onFailure() {

        setResult(SIGN_FAILURE)

        finish()
    }

    override fun initData() {

        mContractFragment = ContractFragment();

        val urlModelString = intent.getStringExtra(ContractActivity.CONTRACT_URL_JSON_STRING);

        val args = Bundle();

        args.putString(ContractActivity.CONTRACT_URL_JSON_STRING, urlModelString);

        mContractFragment.arguments = args;

        // Using android.R.id.content makes the fragment fill the whole window, so no layout of its
        // own is needed.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, mContractFragment).commitAllowingStateLoss();

    }

    override fun onBackPressed() {

        if (mContractFragment.canGoBack()) {
            mContractFragment.goBack();
        } else {
            finish()
        }

    }

}
