package com.cydalin.jni.standin;

import com.cydalin.jni.av.MediaEncodingStream;
import com.cydalin.jni.NativeCore;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeCore methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeCore.class)
public class ShadowNativeCore {
    @Implementation public static void nativeInit() { }
    @Implementation public static void nativeSetResourcePath(String p0) { NleStore.set(0L, "NativeCore.ResourcePath", p0); }
    @Implementation public static void nativeSetCachePath(String p0) { NleStore.set(0L, "NativeCore.CachePath", p0); }
    @Implementation public static String nativeGetResourcePath() { return NleStore.get(0L, "NativeCore.ResourcePath", String.class, null); }
    @Implementation public static String nativeGetCachePath() { return NleStore.get(0L, "NativeCore.CachePath", String.class, null); }
    @Implementation public static void nativeInitRender() { }
}
