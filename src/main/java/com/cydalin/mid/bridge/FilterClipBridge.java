/*
 * Exposes a filter clip's colour-grading settings by passing each getter and setter straight to
 * the native filter clip taken from the ClipBridge base. The settings are exposure, contrast,
 * brightness, saturation, vibrance, region blur, white-balance temperature, tint, the automatic
 * white-balance switch and the colour switch. No value is cached, checked or clamped here, so
 * ranges and defaults are decided on the native side. A getter returns the native value at the
 * moment it is called.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeFilterClip;
import com.cydalin.mid.base.IFilterClip;

/**
 * Filter 与 NativeFilterClip 间的桥接类
 */
public class FilterClipBridge extends ClipBridge<NativeFilterClip> implements IFilterClip {

    /**
     * Manager, native clip and mid are handed to the base class, and the accessors below reach the
     * native clip through getNativeClip().
     */
    public FilterClipBridge(ClipBridgeManager manager, NativeFilterClip nativeClip, int mid) {
        super(manager, nativeClip, mid);
    }

    @Override
    public double getColorExposure() {
        return getNativeClip().getColorExposure();
    }

    @Override
    public void setColorExposure(double value) {
        getNativeClip().setColorExposure(value);
    }

    @Override
    public double getColorConstrast() {
        return getNativeClip().getColorConstrast();
    }

    @Override
    public void setColorConstrast(double value) {
        getNativeClip().setColorConstrast(value);
    }

    @Override
    public double getColorBrightness() {
        return getNativeClip().getColorBrightness();
    }

    @Override
    public void setColorBrightness(double value) {
        getNativeClip().setColorBrightness(value);

    }

    @Override
    public double getColorSaturation() {
        return getNativeClip().getColorSaturation();
    }

    @Override
    public void setColorSaturation(double value) {
        getNativeClip().setColorSaturation(value);

    }

    @Override
    public double getColorVibrance() {
        return getNativeClip().getColorVibrance();
    }

    @Override
    public void setColorVibrance(double value) {
        getNativeClip().setColorVibrance(value);
    }

    @Override
    public double getRoiBlur() {
        return getNativeClip().getRoiBlur();
    }

    @Override
    public void setRoiBlur(double blur) {
        getNativeClip().setRoiBlur(blur);
    }

    @Override
    public double getAutoWhiteTemperature() {
        return getNativeClip().getAutoWhiteTemperature();
    }

    @Override
    public void setAutoWhiteTemperature(double value) {
        // Temperature, tint and the automatic white-balance flag are separate native values, and
        // setting one does not change the others here.
        getNativeClip().setAutoWhiteTemperature(value);
    }

    @Override
    public double getAutoWhiteTint() {
        return getNativeClip().getAutoWhiteTint();
    }

    @Override
    public void setAutoWhiteTint(double value) {
        getNativeClip().setAutoWhiteTint(value);
    }

    @Override
    public boolean getAutoWhiteBalance() {
        return getNativeClip().getAutoWhiteBalance();
    }

    @Override
    public void setAutoWhiteBalance(boolean enabled) {
        getNativeClip().setAutoWhiteBalance(enabled);
    }

    @Override
    public boolean getColorEnabled() {
        return getNativeClip().getColorEnabled();
    }

    @Override
    public void setColorEnabled(boolean enabled) {
        // Only the native flag is written, and none of the stored colour values are reset when
        // colour is turned off.
        getNativeClip().setColorEnabled(enabled);
    }

    /**
     * 该方法的作用是在创建桥接对象之后，同步底层数据到桥接对象
     */
    @Override
    public void syncNoneAnnotationFieldWhenCreated() {
        // Adds no filter-specific syncing, so only the base-class sync runs after creation.
        super.syncNoneAnnotationFieldWhenCreated();
    }
}
