package com.cydalin.jni.standin;


import com.cydalin.jni.NativeFilterClip;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeFilterClip methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeFilterClip.class)
public class ShadowNativeFilterClip extends ShadowNativeClip {
    @Implementation public boolean nativeGetAutoWhiteBalance(long p0) { return NleStore.get(p0, "AutoWhiteBalance", boolean.class, false); }
    @Implementation public void nativeSetAutoWhiteBalance(long p0, boolean p1) { NleStore.set(p0, "AutoWhiteBalance", p1); }
    @Implementation public double nativeGetAutoWhiteTemperature(long p0) { return NleStore.get(p0, "AutoWhiteTemperature", double.class, 0d); }
    @Implementation public void nativeSetAutoWhiteTemperature(long p0, double p1) { NleStore.set(p0, "AutoWhiteTemperature", p1); }
    @Implementation public double nativeGetAutoWhiteTint(long p0) { return NleStore.get(p0, "AutoWhiteTint", double.class, 0d); }
    @Implementation public void nativeSetAutoWhiteTint(long p0, double p1) { NleStore.set(p0, "AutoWhiteTint", p1); }
    @Implementation public boolean nativeGetColorEnabled(long p0) { return NleStore.get(p0, "ColorEnabled", boolean.class, false); }
    @Implementation public void nativeSetColorEnabled(long p0, boolean p1) { NleStore.set(p0, "ColorEnabled", p1); }
    @Implementation public void nativeSetColorBrightness(long p0, double p1) { NleStore.set(p0, "ColorBrightness", p1); }
    @Implementation public double nativeGetColorBrightness(long p0) { return NleStore.get(p0, "ColorBrightness", double.class, 0d); }
    @Implementation public void nativeSetColorConstrast(long p0, double p1) { NleStore.set(p0, "ColorConstrast", p1); }
    @Implementation public double nativeGetColorConstrast(long p0) { return NleStore.get(p0, "ColorConstrast", double.class, 0d); }
    @Implementation public void nativeSetColorExposure(long p0, double p1) { NleStore.set(p0, "ColorExposure", p1); }
    @Implementation public double nativeGetColorExposure(long p0) { return NleStore.get(p0, "ColorExposure", double.class, 0d); }
    @Implementation public void nativeSetColorSaturation(long p0, double p1) { NleStore.set(p0, "ColorSaturation", p1); }
    @Implementation public double nativeGetColorSaturation(long p0) { return NleStore.get(p0, "ColorSaturation", double.class, 0d); }
    @Implementation public void nativeSetColorVibrance(long p0, double p1) { NleStore.set(p0, "ColorVibrance", p1); }
    @Implementation public double nativeGetColorVibrance(long p0) { return NleStore.get(p0, "ColorVibrance", double.class, 0d); }
    @Implementation public void nativeSetRoiBlur(long p0, double p1) { NleStore.set(p0, "RoiBlur", p1); }
    @Implementation public double nativeGetRoiBlur(long p0) { return NleStore.get(p0, "RoiBlur", double.class, 0d); }
}
