/*
 * Base fragment for a web page inside a title bar with back, close and refresh buttons around an
 * SPWebView. initUI binds the views, and initData then reads the "URL" and "REFRESHABLE"
 * arguments, loads the page and registers this fragment for page callbacks. It also lets the
 * subclass register its bridge handlers. Back first walks the web history; when none is left it
 * hands control to the host activity through SPWebViewFragmentListener, and close does the same.
 */
package cn.eltevia.common.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevia.common.R
import cn.eltevia.common.view.SPWebView
import cn.eltevia.common.view.SPWebViewClientInterface

import com.github.lzyzsd.jsbridge.BridgeWebView

import kotlin.properties.Delegates

/**
 * 可复写的WebView界面
 */
abstract class SPWebViewFragment : BaseFragment(), View.OnClickListener, SPWebViewClientInterface {

    private var mListener: SPWebViewFragmentListener? = null

    override fun getResId(): Int {
        return R.layout.fragment_sp_webview_layout;
    }

    var mUrl: String = ""

    var mSPWebView: SPWebView by Delegates.notNull()

    var mBackView: TextView by Delegates.notNull()

    var mCloseView: TextView by Delegates.notNull()

    var mRefreshView: TextView by Delegates.notNull()

    var mWebTitle: RelativeLayout by Delegates.notNull()

    /**
     * Every view field is a notNull delegate, so initData and the click handlers rely on this
     * having run first.
     */
    override fun initUI(rootView: View?, savedInstanceState: Bundle?) {
        mSPWebView = rootView!!.findViewById(R.id.spwv_default) as SPWebView
        mBackView = rootView.findViewById(R.id.tv_web_back) as TextView
        mCloseView = rootView.findViewById(R.id.tv_web_close) as TextView
        mRefreshView = rootView.findViewById(R.id.tv_web_refresh) as TextView
        mWebTitle = rootView.findViewById(R.id.rl_web_title) as RelativeLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {
        if (arguments != null) {
            mSPWebView.setRefreshEnabled(arguments.getBoolean("REFRESHABLE", true));
            mUrl = arguments.getString("URL", "");

            // An empty or missing URL loads nothing, but the click handlers and bridge handlers
            // are still registered.
            if (mUrl != "") {
                mSPWebView.loadUrl(mUrl);
            }
        }

        mSPWebView.mWebClientInterface = this;
        mBackView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);

        registerBridgeHandler(mSPWebView.mWebView);
    }

    /**
     * 注册桥接
     * 扩展类必须实现该方法
     */
    abstract fun registerBridgeHandler(webView: BridgeWebView)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_web_back -> goBack();
            R.id.tv_web_refresh -> refreshWebView();
            R.id.tv_web_close -> closeWebView();
        }
    }

    override fun onPageStarted(view: WebView?) {

    }

    override fun onPageFinished(view: WebView?) {
        //标题不是链接时才显示
        if (!view?.title!!.contains("http") && !(view?.title!!.contains("."))) {
            mBackView.text = view.title;
        }
    }

    override fun onShouldOverrideUrlLoading(view: WebView?, url: String?) {

    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // If the host does not implement the listener, back on the first page and close both do
        // nothing.
        if (activity is SPWebViewFragmentListener) {
            mListener = activity;
        }
    }

    fun goBack() {
        if (mSPWebView.canGoBack()) {
            mSPWebView.goBack();
        } else {
            mListener?.backOnHomePage()
        }
    }

    fun refreshWebView() {
        mSPWebView.refresh();
    }

    fun closeWebView() {
        mListener?.onClose()
    }

    fun loadUrl(url: String) {
        mSPWebView.loadUrl(url);
    }

    /**
     * The host activity implements this interface, and onAttach picks it up; it decides what
     * leaving the page means.
     */
    interface SPWebViewFragmentListener {
        fun backOnHomePage();
        fun onClose();
    }
}
