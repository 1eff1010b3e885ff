// Stand-in for JsBridge's BridgeHandler: a handler called with a message and a reply function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
