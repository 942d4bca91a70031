/*
 * Loads a contract page in an SPWebView and tells the host activity through ContractStatus how it
 * ended. The page and return URLs come from a JSON string in the arguments, which Gson parses into
 * ContractUrl. Each URL the web view is about to load is then checked against the return URL.
 */
package cn.eltevia.sp.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import cn.eltevia.common.fragment.BaseFragment
import cn.eltevia.common.view.SPWebView
import cn.eltevia.common.view.SPWebViewClientInterface
import cn.eltevia.sp.R
import cn.eltevia.sp.activity.ContractActivity

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import kotlin.properties.Delegates

class ContractFragment : BaseFragment(), SPWebViewClientInterface {

    private var mWebView: SPWebView by Delegates.notNull<SPWebView>()
    private var mListener: ContractStatus? = null
    private var mUrlMode = ContractUrl()

    override fun getResId(): Int {
        return R.layout.fragment_contract
    }

    override fun initUI(view: View?, bundle: Bundle?) {
        mWebView = view!!.findViewById(R.id.spw_contract) as SPWebView
    }


    override fun initData() {
        mWebView.setRefreshEnabled(false)
        mWebView.mWebClientInterface = this
        val jsonString = arguments.getString(ContractActivity.CONTRACT_URL_JSON_STRING)
        mUrlMode = Gson().fromJson(jsonString, ContractUrl::class.java)
        mWebView.loadUrl(mUrlMode.mUrl)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The cast throws ClassCastException if the host activity does not implement
        // ContractStatus.
        mListener = activity as ContractStatus
    }

    override fun onPageStarted(view: WebView?) {

    }

    override fun onPageFinished(view: WebView?) {

    }

    override fun onShouldOverrideUrlLoading(view: WebView?, url: String?) {
        if (url!!.contains(mUrlMode.mReturnUrl)) {
            // A return URL ending in "?code=100000" parses to 100000, while "code=abc" or a
            // missing code gives null.
            val returnStatusCode = Uri.parse(url).getQueryParameter("code")?.toIntOrNull()
            // Only code 100000 reports success. Other codes, or none, on the return URL report
            // nothing.
            if (returnStatusCode == 100000) {
                mListener?.onSuccess()
            }
        } else {
            // Any URL that does not contain the return URL counts as a failure, so each navigation
            // elsewhere calls onFailure.
            mListener?.onFailure()
        }
    }

    fun goBack() {
        mWebView.goBack()
    }

    fun canGoBack(): Boolean {
        return mWebView.canGoBack()
    }

    interface ContractStatus {
        fun onSuccess()

        fun onFailure()
    }

    class ContractUrl {

        /**
         * Gson fills these fields from the JSON keys "url" and "returnurl".
         */
        @SerializedName("url")
        var mUrl = ""
        @SerializedName("returnurl")
        val mReturnUrl = ""
    }
}
