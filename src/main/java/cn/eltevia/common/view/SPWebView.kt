/*
 * Puts a jsbridge web view inside a swipe-to-refresh layout with a failure overlay on top, and
 * wires them together at construction. Each constructor inflates the layout, looks up the three
 * children and becomes the refresh layout's scroll callback. It then sets the refresh listener,
 * the web client, the download listener and the settings. The nested client drives what is shown:
 * a page start shows the spinner, an error shows the overlay, and a finish hides the spinner and
 * shows the page only when the network is up and no error came. Links outside the bridge scheme
 * and http/https/ftp go to other apps through intents.
 */
package cn.eltevia.common.view

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout

import cn.eltevia.common.R
import cn.eltevia.common.model.UrlCache
import cn.eltevia.common.utils.DeviceInfoUtil
import cn.eltevia.common.utils.NetStatus

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

import kotlin.properties.Delegates

class SPWebView : FrameLayout , CustomSwipeRefreshLayout.CanChildScrollUpCallback {

    /**
     * Optional listener told of link loads, page starts and page finishes; when null, nobody is
     * told.
     */
    var mWebClientInterface: SPWebViewClientInterface? = null

    /**
     * The notNull delegates throw IllegalStateException if read before initCustomView, which every
     * constructor calls.
     */
    var mWebView : BridgeWebView by Delegates.notNull()
    var mRefreshLayout: CustomSwipeRefreshLayout by Delegates.notNull()
    private var mLoadingFaile : RelativeLayout by Delegates.notNull()
    private var mInterceptedList : List<String> by Delegates.notNull()

    companion object {
        // Links with this prefix are bridge messages; their page finishes leave the spinner and
        // overlay unchanged.
        val YY_OVERRIDE_SCHEMA = "yy://"
        /**
         * 以http、https或ftp开头的链接由WebView加载，其余链接交给系统打开
         */
        val OPEN_BROWSER = "^(https?|ftp)://.*"
        val GEO_PATH = "/data/data/org.itri.html5/databases/"
    }

    /**
     * 是否从网络拦截本地请求，判断包含关系
     */
    private var mCacheTag: String by Delegates.notNull()


    constructor(context: Context) : super(context) {
        initCustomView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initCustomView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initCustomView(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initCustomView(context)
    }

    /**
     * The refresh layout calls this through its callback; true lets the page scroll instead of
     * starting a pull-to-refresh.
     */
    override fun canSwipeRefreshChildScrollUp(): Boolean {
        return getCanScroll()
    }


    /**
     * 初始化View控件
     */
    private fun initCustomView(context: Context) {
        // attachToRoot true adds the inflated children to this FrameLayout and returns this view,
        // so the lookups below search this view's tree.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_sp_webview, this, true)

        mRefreshLayout = root.findViewById(R.id.refreshLayout_webview) as CustomSwipeRefreshLayout
        mWebView = root.findViewById(R.id.webview_sp) as BridgeWebView
        mLoadingFaile = root.findViewById(R.id.rl_loading_faile) as RelativeLayout
        mInterceptedList = listOf()
        // Any requested URL containing this tag is answered from UrlCache by the client.
        mCacheTag = "ldl_cache"

        // Needs the lookups above; from here on the refresh layout asks getCanScroll whether a
        // pull should refresh.
        mRefreshLayout.mCanChildScrollUpCallback = this

        // Runs last because the settings, listeners and client all read the fields assigned above.
        initSPWebView()
    }

    private fun initSPWebView() {
        initRefreshLayout()
        initWebView()
        initWebSettings()
    }

    private fun initRefreshLayout() {
        mRefreshLayout.setColorSchemeResources(R.color.loading_color)
        mRefreshLayout.setOnRefreshListener {
            // A pull reloads the page; the client's onPageFinished then stops the spinner.
            mWebView.reload()
        }
    }

    private fun initWebView() {
        mWebView.webViewClient = SPWebViewClient(this)
        mWebView.setDownloadListener(SPDownLoadListener(this))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns on remote debugging of web content only when the app is marked debuggable.
            setSPWebViewContentDebug {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    private fun initWebSettings() {
        val settings = mWebView.settings
        settings.apply {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            saveFormData = true
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            setGeolocationEnabled(true)
            setGeolocationDatabasePath(GEO_PATH)
            setDomStorageEnabled(true)
            setCacheMode(WebSettings.LOAD_NO_CACHE)
        }
        // The result is the default agent, a space, then package name, a slash and version name.
        var ua = StringBuffer(settings.userAgentString + " ")
        ua.append(DeviceInfoUtil.getPackageName() + "/" + DeviceInfoUtil.getVersionName())
        settings.userAgentString = ua.toString()
    }

    private fun setSPWebViewContentDebug(setDebug: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Runs the given action only when the debuggable bit is set in the application's
            // flags.
            if (0 != ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                setDebug()
            }
        }
    }

    private fun getCanScroll(): Boolean {
        // While the failure overlay shows, the page counts as being at its top, so a pull can
        // refresh and retry.
        if (mLoadingFaile.visibility == View.VISIBLE) return false
        // -1 asks about scrolling toward the top; false means the page is already at its top.
        return mWebView.canScrollVertically(-1)
    }

    class SPDownLoadListener(var spWebView: SPWebView): DownloadListener {
        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            // Download links go to whichever app takes a VIEW intent on the URL, instead of being
            // downloaded in place.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // No installed app may take the address; the download is then not started.
            try {
                spWebView.ctx.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    class SPWebViewClient(val spWebView: SPWebView): BridgeWebViewClient(spWebView.mWebView) {

        /** Set by an error of the page being loaded, so that its end keeps the failure layout. */
        private var mFailed = false

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            spWebView.mWebClientInterface?.onShouldOverrideUrlLoading(view, url)
            // The listener is told before this check, so it may still get a null url.
            if (url == null) throw NullPointerException()
            // Bridge messages and web links are both left to the jsbridge client.
            if (url.startsWith(YY_OVERRIDE_SCHEMA)) {
                return super.shouldOverrideUrlLoading(view, url)
            } else if (url.matches(OPEN_BROWSER.toRegex())) {
                return super.shouldOverrideUrlLoading(view, url)
            } else {
                // Other schemes, such as tel: or market:, go to whichever app takes them;
                // returning true keeps the web view from loading them.
                var uri = Uri.parse(url)
                var intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing component and selector leaves the intent matched only by action, data
                // and the BROWSABLE category.
                intent.component = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.selector = null
                }
                // No installed app may take the scheme; the page then stays as it is.
                try {
                    view?.ctx?.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // The flag is set before the overlay is shown so that the coming onPageFinished keeps
            // the overlay up.
            mFailed = true
            spWebView.setWebViewVisible(false)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Each new load clears the error flag, so an earlier failure does not keep the overlay
            // after a good load.
            mFailed = false
            spWebView.mWebClientInterface?.onPageStarted(view)
            spWebView.setRefresh(true)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            if (url == null) throw NullPointerException()

            if (!url.startsWith(YY_OVERRIDE_SCHEMA)) {
                spWebView.setRefresh(false)
                // With the network up but an error seen during the load, this gives false and the
                // overlay stays.
                spWebView.setWebViewVisible(NetStatus.isNetworkEnable() && !mFailed)
                spWebView.mWebClientInterface?.onPageFinished(view)
                spWebView.requestFocus()
            }

        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any certificate error cancels the load without asking the user.
            handler?.cancel()
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            if (spWebView.shouldIntercepted(url)) {
                // An empty response with no MIME type, encoding or data keeps the request from
                // reaching the network.
                return WebResourceResponse(null, null, null)
            }
            // A null url throws NullPointerException here; a url containing the cache tag is
            // served from UrlCache.
            if (url?.contains(spWebView.mCacheTag) ?: throw NullPointerException()) {
                return UrlCache.getInstance().load(url)
            }
            return super.shouldInterceptRequest(view, url)
        }
    }

    fun loadUrl(url: String) {
        mWebView.loadUrl(url)
    }

    /**
     * With the empty list set in initCustomView, this returns false.
     */
    fun shouldIntercepted(url : String?) : Boolean {
        for (s in mInterceptedList) {
            url?.contains(s)
            return true
        }
        return false
    }

    /**
     * Only the overlay's visibility changes; true hides it and false shows it.
     */
    fun setWebViewVisible(visible: Boolean) {
        if (visible) {
            mLoadingFaile.visibility = View.GONE
        } else {
            mLoadingFaile.visibility = View.VISIBLE
        }
    }

    fun setRefresh(refresh : Boolean) {
        // Shows or hides the spinner without calling the refresh listener.
        mRefreshLayout.isRefreshing = refresh
    }

    fun setRefreshEnabled(enable : Boolean) {
        // False turns off the pull-to-refresh gesture.
        mRefreshLayout.isEnabled = enable
    }

    fun canGoBack() : Boolean{
        return mWebView.canGoBack()
    }

    fun goBack() {
        mWebView.goBack()
    }

    /**
     * Reloads just as a pull does; the client then drives the spinner and the overlay.
     */
    fun refresh() {
        mWebView.reload()
    }
}
