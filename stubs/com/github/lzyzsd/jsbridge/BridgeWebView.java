// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served): a WebView that keeps
// the named handlers registered by the app; no JavaScript bridge is injected.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    public final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }
}
