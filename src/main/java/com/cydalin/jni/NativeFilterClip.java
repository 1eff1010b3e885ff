/*
 * Java wrapper for a native filter clip's color settings: automatic white balance with temperature
 * and tint, a color-adjust switch with brightness, contrast, exposure, saturation and vibrance,
 * and an ROI blur amount. Every getter and setter sends the handle inherited from NativeClip to a
 * public native method with a matching name. No value is cached or range-checked on the Java side.
 */
package com.cydalin.jni;

public class NativeFilterClip extends NativeClip {

    public NativeFilterClip(long handle) {
        super(handle);
    }

    public boolean getAutoWhiteBalance() {
        return nativeGetAutoWhiteBalance(getNativeRef());
    }

    /**
     * Switching auto white balance does not read or write temperature or tint here; those are
     * separate native calls.
     */
    public void setAutoWhiteBalance(boolean isAuto) {
        nativeSetAutoWhiteBalance(getNativeRef(), isAuto);
    }

    public double getAutoWhiteTemperature() {
        return nativeGetAutoWhiteTemperature(getNativeRef());
    }

    public double getAutoWhiteTint() {
        return nativeGetAutoWhiteTint(getNativeRef());
    }

    public void setAutoWhiteTemperature(double autoWhiteTemperature) {
        nativeSetAutoWhiteTemperature(getNativeRef(), autoWhiteTemperature);
    }

    public void setAutoWhiteTint(double autoWhiteTint) {
        nativeSetAutoWhiteTint(getNativeRef(), autoWhiteTint);
    }

    /**
     * The enable flag is read and written apart from the individual adjustment values below, and
     * the Java side does not link them.
     */
    public boolean getColorEnabled() {
        return nativeGetColorEnabled(getNativeRef());
    }

    public void setColorEnabled(boolean enable) {
        nativeSetColorEnabled(getNativeRef(), enable);
    }

    public void setColorBrightness(double value) {
        nativeSetColorBrightness(getNativeRef(), value);
    }

    public double getColorBrightness() {
        return nativeGetColorBrightness(getNativeRef());
    }

    public void setColorConstrast(double value) {
        nativeSetColorConstrast(getNativeRef(), value);
    }

    public double getColorConstrast() {
        return nativeGetColorConstrast(getNativeRef());
    }

    public void setColorExposure(double value) {
        nativeSetColorExposure(getNativeRef(), value);
    }

    public double getColorExposure() {
        return nativeGetColorExposure(getNativeRef());
    }

    /**
     * Like every setter here it returns nothing, so a native failure is not reported to the
     * caller.
     */
    public void setColorSaturation(double value) { nativeSetColorSaturation(getNativeRef(), value);
    }

    public double getColorSaturation() {
        return nativeGetColorSaturation(getNativeRef());
    }

    public void setColorVibrance(double value) {
        nativeSetColorVibrance(getNativeRef(), value);
    }

    public double getColorVibrance() {
        return nativeGetColorVibrance(getNativeRef());
    }

    /**
     * The blur value is passed as-is; any range limit is left to native code.
     */
    public void setRoiBlur(double value) {
        nativeSetRoiBlur(getNativeRef(), value);
    }

    public double getRoiBlur() {
        return nativeGetRoiBlur(getNativeRef());
    }

    /**
     * Native method names bind to their JNI symbols, so renaming any native method here requires
     * the matching rename on the native side.
     */
    public native boolean nativeGetAutoWhiteBalance(long clipHandle);

    public native void nativeSetAutoWhiteBalance(long clipHandle, boolean isAuto);

    public native double nativeGetAutoWhiteTemperature(long clipHandle);

    public native void nativeSetAutoWhiteTemperature(long clipHandle, double autoWhiteTemperature);

    public native double nativeGetAutoWhiteTint(long clipHandle);

    public native void nativeSetAutoWhiteTint(long clipHandle, double autoWhiteTint);

    public native boolean nativeGetColorEnabled(long clipHandle);

    public native void nativeSetColorEnabled(long clipHandle, boolean enable);

    public native void nativeSetColorBrightness(long clipHandle, double value);

    public native double nativeGetColorBrightness(long clipHandle);

    public native void nativeSetColorConstrast(long clipHandle, double value);

    public native double nativeGetColorConstrast(long clipHandle);

    public native void nativeSetColorExposure(long clipHandle, double value);

    public native double nativeGetColorExposure(long clipHandle);

    public native void nativeSetColorSaturation(long clipHandle, double value);

    public native double nativeGetColorSaturation(long clipHandle);

    public native void nativeSetColorVibrance(long clipHandle, double value);

    public native double nativeGetColorVibrance(long clipHandle);

    public native void nativeSetRoiBlur(long clipHandle, double value);

    public native double nativeGetRoiBlur(long clipHandle);
}
