// Stand-in for JsBridge's CallBackFunction: the reply function passed to a handler.
package com.github.lzyzsd.jsbridge;

/**
 * Declares no onCallBack method, so handlers cannot reply, unlike JsBridge.
 */
public interface CallBackFunction {
}
