/*
 * Static entry points that start the native engine and its renderer, and get or set the engine's
 * resource and cache directories through JNI.
 */
package com.cydalin.jni;

import com.cydalin.jni.av.MediaEncodingStream;

public class NativeCore {
    /**
     * Synchronized on the class, so concurrent callers run nativeInit one at a time; it does not
     * stop repeated calls.
     */
    public static synchronized void init() {
        nativeInit();
    }

    public static void setResourcePath(String path) {
        nativeSetResourcePath(path);
    }

    public static String getResourcePath() {
        return nativeGetResourcePath();
    }

    public static void setCachePath(String path) {
        nativeSetCachePath(path);
    }

    public static String getCachePath() {
        return nativeGetCachePath();
    }

    public static void initRender() {
        // Starts the native renderer first and then registers MediaEncodingStream's natives, so
        // callers get both from this one call.
        nativeInitRender();
        MediaEncodingStream.initNatives();
    }

    public static native void nativeInit();
    public static native void nativeSetResourcePath(String path);
    public static native void nativeSetCachePath(String path);
    public static native String nativeGetResourcePath();
    public static native String nativeGetCachePath();
    public static native void nativeInitRender();
}
