package com.cydalin.jni.standin;

import java.nio.ByteBuffer;
import com.cydalin.jni.NativeExtractor;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeExtractor methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeExtractor.class)
public class ShadowNativeExtractor {
    @Implementation public void nativeGetAudioExtraInfo(NativeExtractor p0, long p1) { }
    @Implementation public void nativeGetVideoExtraInfo(NativeExtractor p0, long p1) { }
    @Implementation public long nativeGetCurrentPts(long p0) { return NleStore.get(p0, "CurrentPts", long.class, 0L); }
    @Implementation public long nativeSetDataSource(NativeExtractor p0, String p1, int p2) { long h = NleStore.createClip(p1, p2); return h; }
    @Implementation public int nativeReadData(long p0, ByteBuffer p1) { return -1; }
    @Implementation public int nativeGetTrackId(long p0) { return NleStore.get(p0, "TrackId", int.class, 0); }
    @Implementation public void nativeSeek(long p0, long p1) { }
    @Implementation public void nativeRelease(long p0) { }
}
