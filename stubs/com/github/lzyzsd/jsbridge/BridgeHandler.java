// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a small bridge between the page's JavaScript
// and handlers registered by name on a BridgeWebView; see BridgeWebView.
package com.github.lzyzsd.jsbridge;

/** Handles the messages the page sends under one name; function answers the page. */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
