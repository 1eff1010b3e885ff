package com.cydalin.jni.standin;

import app.logging2.Logger;
import com.cydalin.jni.NativeTransition;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeTransition methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeTransition.class)
public class ShadowNativeTransition {
    @Implementation public void nativeSetLeftInstanceID(long p0, String p1) { NleStore.set(p0, "LeftInstanceID", p1); }
    @Implementation public void nativeSetLeftAudioXferID(long p0, String p1) { NleStore.set(p0, "LeftAudioXferID", p1); }
    @Implementation public void nativeSetLeftVideoXferID(long p0, String p1) { NleStore.set(p0, "LeftVideoXferID", p1); }
    @Implementation public void nativeSetLeftRange(long p0, int p1) { NleStore.set(p0, "LeftRange", p1); }
    @Implementation public void nativeSetRightInstanceID(long p0, String p1) { NleStore.set(p0, "RightInstanceID", p1); }
    @Implementation public void nativeSetRightAudioXferID(long p0, String p1) { NleStore.set(p0, "RightAudioXferID", p1); }
    @Implementation public void nativeSetRightVideoXferID(long p0, String p1) { NleStore.set(p0, "RightVideoXferID", p1); }
    @Implementation public void nativeSetRightRange(long p0, int p1) { NleStore.set(p0, "RightRange", p1); }
    @Implementation public String nativeGetLeftInstanceID(long p0) { return NleStore.get(p0, "LeftInstanceID", String.class, null); }
    @Implementation public String nativeGetLeftAudioXferID(long p0) { return NleStore.get(p0, "LeftAudioXferID", String.class, null); }
    @Implementation public String nativeGetLeftVideoXferID(long p0) { return NleStore.get(p0, "LeftVideoXferID", String.class, null); }
    @Implementation public int nativeGetLeftRange(long p0) { return NleStore.get(p0, "LeftRange", int.class, 0); }
    @Implementation public String nativeGetRightInstanceID(long p0) { return NleStore.get(p0, "RightInstanceID", String.class, null); }
    @Implementation public String nativeGetRightAudioXferID(long p0) { return NleStore.get(p0, "RightAudioXferID", String.class, null); }
    @Implementation public String nativeGetRightVideoXferID(long p0) { return NleStore.get(p0, "RightVideoXferID", String.class, null); }
    @Implementation public int nativeGetRightRange(long p0) { return NleStore.get(p0, "RightRange", int.class, 0); }
    @Implementation public void nativeRemoveLeftTransition(long p0) { NleStore.removeKeys(p0, "Left"); }
    @Implementation public void nativeRemoveRightTransition(long p0) { NleStore.removeKeys(p0, "Right"); }
    @Implementation public String nativeGetVideoXferId(long p0) { return NleStore.get(p0, "VideoXferId", String.class, null); }
}
