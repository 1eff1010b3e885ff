// Stand-in for JsBridge's BridgeWebViewClient: a plain WebViewClient bound to its BridgeWebView.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    public final BridgeWebView webView;

    /**
     * Intercepts no bridge URLs and injects no script, unlike JsBridge's client.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
