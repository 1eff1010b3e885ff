package com.cydalin.jni.standin;

import java.util.List;
import com.cydalin.jni.NativeClipFactory;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeClipFactory methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeClipFactory.class)
public class ShadowNativeClipFactory {
    @Implementation public static long nativeCreateClipFromTemplate(String p0) { return NleStore.createClip(p0, 2); }
    @Implementation public static long nativeCreateMediaClip(String p0) { return NleStore.createClip(p0, 1); }
    @Implementation public static long nativeCreateTextClip(String p0) { return NleStore.createClip(p0, 3); }
    @Implementation public static long nativeCreateProject(int p0, int p1, int p2) { return NleStore.createTimeline(p0, p1, p2); }
    @Implementation public static void nativeReleaseClip(long p0) { NleStore.release(p0); }
    @Implementation public static void nativeReleaseAllClip(long[] p0) { for (long h : p0) NleStore.release(h); }
    @Implementation public static void nativeSetProjectSize(long p0, int p1, int p2) { NleStore.put(p0, "ProjectSize", p1, p2); }
}
