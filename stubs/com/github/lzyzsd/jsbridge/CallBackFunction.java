// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a small bridge between the page's JavaScript
// and handlers registered by name on a BridgeWebView; see BridgeWebView.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
