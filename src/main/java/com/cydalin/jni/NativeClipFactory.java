/*
 * Wraps JNI calls that create native effect, filter, media and text clips and projects, and that
 * release them by handle. Each creator hands the returned native handle to a Java wrapper, which
 * keeps it as its native reference. Effect and filter clips both come from the same template-based
 * native constructor and differ only in which wrapper receives the handle. Release goes by raw
 * handle, so callers must keep the long values of the clips they want freed.
 */
package com.cydalin.jni;

import java.util.List;

public class NativeClipFactory {
    public static final String TAG = "NativeClipFactory";

    public static NativeEffectClip createNativeEffectClip(String templatePath) {
        long nativeHandle = nativeCreateClipFromTemplate(templatePath);
        NativeEffectClip clip = new NativeEffectClip(nativeHandle);
        String message = "createNativeEffectClip id:" + clip.getNativeRef();
        return clip;
    }

    public static NativeFilterClip createNativeFilterClip(String templatePath) {
        long nativeHandle = nativeCreateClipFromTemplate(templatePath);
        NativeFilterClip clip = new NativeFilterClip(nativeHandle);
        String message = "createNativeFilterClip id:" + clip.getNativeRef();
        return clip;
    }

    public static NativeMediaClip createNativeMediaClip(String mediaPath) {
        long nativeHandle = nativeCreateMediaClip(mediaPath);
        NativeMediaClip clip = new NativeMediaClip(nativeHandle);
        String message = "createNativeMediaClip id:" + clip.getNativeRef();
        return clip;
    }

    /**
     * When isVirtualTimeline is true, VirtualTimelineHelper builds the text clip and
     * nativeCreateTextClip is not called at all; otherwise the handle from nativeCreateTextClip is
     * wrapped directly.
     */
    public static NativeTextClip createNativeTextClip(String textPath, boolean isVirtualTimeline) {
        if (isVirtualTimeline) {
            return VirtualTimelineHelper.createVirtualAndGetText(textPath);
        }

        long nativeHandle = nativeCreateTextClip(textPath);
        return new NativeTextClip(nativeHandle);
    }

    public static NativeTransition createNativeTransition() {
        return new NativeTransition();
    }

    public static NativeClipComposite createProject(int videoWidth, int videoHeight, int fps) {
        long nativeHandle = nativeCreateProject(videoWidth, videoHeight, fps);
        // A negative handle counts as failure and yields null, so callers must check the result
        // before using it; a zero or positive handle is wrapped together with the requested width,
        // height and fps.
        if(nativeHandle < 0)
        {
            return null;
        }
        NativeClipComposite comp = new NativeClipComposite(nativeHandle, videoWidth, videoHeight, fps);
        String message = "createProject id:" + comp.getNativeRef();
        return comp;
    }

    public static void releaseAllClip(List<Long> handleList) {
        // Unboxes each Long into a primitive long[] for the native call; a null element throws
        // NullPointerException during unboxing, and an empty list passes an empty array.
        nativeReleaseAllClip(handleList.stream().mapToLong(value -> value).toArray());
    }

    public static void releaseClip(long handle) {
        nativeReleaseClip(handle);
    }

    public static void setProjectSize(NativeClipComposite composite, int newFrameWidth, int newFrameHeight) {
        // A null composite is skipped without reaching native code.
        if (composite != null) {
            nativeSetProjectSize(composite.getNativeRef(), newFrameWidth, newFrameHeight);
        }
    }

    public static native long nativeCreateClipFromTemplate(String templatePath);

    public static native long nativeCreateMediaClip(String mediaPath);

    public static native long nativeCreateTextClip(String textPath);

    public static native long nativeCreateProject(int videoWidth, int videoHeight, int fps);

    public static native void nativeReleaseClip(long clipHandle);

    public static native void nativeReleaseAllClip(long[] clipHandleList);

    public static native void nativeSetProjectSize(long compositeHandle, int newFrameWidth, int newFrameHeight);

}
