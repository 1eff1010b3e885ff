/*
 * Configures the native font library: init points it at the core cache directory, and addFonts
 * registers a font folder.
 */
package com.cydalin.jni;

import android.text.TextUtils;

public class NativeFontLibrary {

    /**
     * Reads NativeCore's cache path, so the path set on NativeCore before this call is the one the
     * font library uses.
     */
    public static void init() {
        nativeSetCachePath(NativeCore.getCachePath());
    }

    public static native void nativeSetCachePath(String path);

    public static native void nativeLoadDefaultFonts(String defaultPath);

    public static native int nativeGetFontCount();

    public static native String nativeGetFontName(int index);

    public static native void nativeAddFonts(String path);

    public static void addFonts(String path) {
        // Null or empty paths are ignored; otherwise a trailing slash is appended, even if the
        // path already ends with one.
        if(TextUtils.isEmpty(path))
            return;
        String appendPath = path + "/";
        nativeAddFonts(appendPath);
    }

    public static int getFontCount() {
        return nativeGetFontCount();
    }

    public static String getFontName(int index) {
        return nativeGetFontName(index);
    }
}
