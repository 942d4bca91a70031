// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a small bridge between the page's JavaScript
// and handlers registered by name on a BridgeWebView. The page calls
// WebViewJavascriptBridge.callHandler(name, data, callback) (defined by PAGE_SCRIPT, which
// BridgeWebViewClient loads into each page, then fires the document event
// "WebViewJavascriptBridgeReady"); that navigates a hidden frame to
// yy://message/?<URL-encoded JSON {handlerName, data, callbackId}>, which BridgeWebViewClient
// catches and hands to the handler. CallBackFunction answers the page through
// loadUrl("javascript:WebViewJavascriptBridge._answer(callbackId, data)").
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";

    static final String PAGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) return;"
            + "var callbacks = {}, nextId = 1;"
            + "window.WebViewJavascriptBridge = {"
            + "callHandler: function(handlerName, data, callback) {"
            + "var message = {handlerName: handlerName, data: data};"
            + "if (callback) { message.callbackId = 'cb_' + (nextId++); callbacks[message.callbackId] = callback; }"
            + "var frame = document.createElement('iframe');"
            + "frame.style.display = 'none';"
            + "frame.src = '" + SCHEME + "message/?' + encodeURIComponent(JSON.stringify(message));"
            + "document.documentElement.appendChild(frame);"
            + "setTimeout(function() { frame.parentNode.removeChild(frame); }, 0);"
            + "},"
            + "_answer: function(callbackId, data) {"
            + "var callback = callbacks[callbackId];"
            + "delete callbacks[callbackId];"
            + "if (callback) callback(data);"
            + "}};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** A message from the page: yy://message/?<URL-encoded JSON>. */
    void handleMessage(String url) {
        JSONObject message;
        try {
            message = new JSONObject(Uri.decode(url.substring(url.indexOf('?') + 1)));
        } catch (JSONException e) {
            Log.w("BridgeWebView", "not a bridge message: " + url, e);
            return;
        }
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            Log.w("BridgeWebView", "no handler for " + url);
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        handler.handler(message.optString("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) {
                    loadUrl("javascript:WebViewJavascriptBridge._answer("
                            + JSONObject.quote(callbackId) + ", " + JSONObject.quote(data) + ");");
                }
            }
        });
    }
}
