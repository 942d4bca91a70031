/*
 * Callbacks from the web view client for link loads and page start and finish.
 */
package cn.eltevia.common.view

import android.webkit.WebView

interface SPWebViewClientInterface {
    fun onShouldOverrideUrlLoading(view: WebView?, url: String?)

    fun onPageStarted(view: WebView?)

    fun onPageFinished(view: WebView?)
}
