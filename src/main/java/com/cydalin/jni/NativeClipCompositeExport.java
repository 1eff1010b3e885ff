/*
 * Pairs a native export handle with a NativeClipComposite, both given to the constructor; only the
 * handle is final.
 */
package com.cydalin.jni;

public class NativeClipCompositeExport {
    public final long mNativeRef;
    public NativeClipComposite mNativeClipComposite = null;

    public NativeClipCompositeExport(long nativeRef, NativeClipComposite clipComposite) {
        mNativeRef = nativeRef;
        mNativeClipComposite = clipComposite;
    }
}
