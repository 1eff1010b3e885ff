package com.cydalin.jni.standin;

import android.text.TextUtils;
import com.cydalin.jni.NativeFontLibrary;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeFontLibrary methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeFontLibrary.class)
public class ShadowNativeFontLibrary {
    @Implementation public static void nativeSetCachePath(String p0) { NleStore.set(0L, "NativeFontLibrary.CachePath", p0); }
    @Implementation public static void nativeLoadDefaultFonts(String p0) { }
    @Implementation public static int nativeGetFontCount() { java.util.List<?> l = NleStore.get(0, "Fonts", java.util.List.class, null); return l == null ? 0 : l.size(); }
    @Implementation public static String nativeGetFontName(int p0) { java.util.List<?> l = NleStore.get(0, "Fonts", java.util.List.class, null); if (l == null || p0 < 0 || p0 >= l.size()) return null; String n = new java.io.File(String.valueOf(l.get(p0))).getName(); return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n; }
    @Implementation public static void nativeAddFonts(String p0) { NleStore.addFont(p0); }
}
