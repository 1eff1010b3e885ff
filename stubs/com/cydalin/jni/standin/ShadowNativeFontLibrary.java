package com.cydalin.jni.standin;

import android.text.TextUtils;
import com.cydalin.jni.NativeFontLibrary;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeFontLibrary methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeFontLibrary.class)
public class ShadowNativeFontLibrary {
    @Implementation
    public static void nativeSetCachePath(String p0) {
        NleStore.set(0L, "CachePath", p0);
    }

    @Implementation
    public static void nativeLoadDefaultFonts(String p0) {
        
    }

    @Implementation
    public static int nativeGetFontCount() {
        java.util.List<?> l = NleStore.get(0, "Fonts", java.util.List.class, null); return l == null ? 0 : l.size();
    }

    @Implementation
    public static String nativeGetFontName(int p0) {
        return null;
    }

    @Implementation
    public static void nativeAddFonts(String p0) {
        NleStore.addFont(p0);
    }
}
