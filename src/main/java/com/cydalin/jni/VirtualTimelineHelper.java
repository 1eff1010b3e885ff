/*
 * Builds a virtual timeline from a file and wraps its text child. createChildTimeline is kept by
 * @Keep for calls from outside Java, and it records a type-8 child's ref in a shared static field.
 * createVirtualAndGetText pairs the new timeline ref with whatever that field holds at that
 * moment, which is 0 if nothing was recorded.
 */
package com.cydalin.jni;

import androidx.annotation.Keep;

public final class VirtualTimelineHelper {

    public static long mTextNativePtr;

    public static native long nativeCreateVirtualTimeline(String filePath);

    @Keep
    public static void createChildTimeline(long nativeRef, int childTimelineType) {
        switch (childTimelineType) {
            case 8: // child timeline that carries the text clip
                mTextNativePtr = nativeRef;
                break;
            default:
                break;
        }
    }

    public static NativeTextClip createVirtualAndGetText(String filePath) {
        long ref = nativeCreateVirtualTimeline(filePath);
        return new VirtualNativeTextClip(ref, mTextNativePtr);
    }

}
