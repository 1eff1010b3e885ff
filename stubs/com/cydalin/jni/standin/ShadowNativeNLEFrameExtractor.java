package com.cydalin.jni.standin;

import android.graphics.Bitmap;
import com.cydalin.jni.NativeNLEFrameExtractor;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeNLEFrameExtractor methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeNLEFrameExtractor.class)
public class ShadowNativeNLEFrameExtractor {
    @Implementation public static Bitmap nativeExtractFrame(long p0, int p1, int p2, int p3) { return android.graphics.Bitmap.createBitmap(Math.max(1, p2), Math.max(1, p3), android.graphics.Bitmap.Config.ARGB_8888); }
}
