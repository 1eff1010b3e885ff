/*
 * Pairs a clip handle with a separate text handle: the overridden getTextNativePtr sends text
 * calls to textRef, and release frees both handles.
 */
package com.cydalin.jni;

public class VirtualNativeTextClip extends NativeTextClip {

    public final long mTextNativePtr;

    public VirtualNativeTextClip(long clipRef, long textRef) {
        super(clipRef);
        mTextNativePtr = textRef;
    }

    @Override
    public long getTextNativePtr() {
        return mTextNativePtr;
    }

    @Override
    public void release() {
        super.release();
        NativeClipFactory.releaseClip(mTextNativePtr);
    }
}
