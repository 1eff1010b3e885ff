/*
 * Holds colour and white-balance adjustment values for a clip, read and written through the
 * IFilterClip getters and setters. Several interface names map to fields with different names:
 * vibrance to mVibrance, brightness to mBrightness, and autoWhite temperature and tint to
 * mWhiteBalanceTemperature and mWhiteBalanceTint. Copying runs Clip's copy constructor and then
 * InitClip to carry over the ten filter fields, and copy() goes through that path. No ranges are
 * enforced; any double is stored as given.
 */
package com.cydalin.mid.Filter;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IFilterClip;

public class FilterClip extends Clip<FilterClip> implements IFilterClip {

    /**
     * Exposed through getAutoWhiteBalance and setAutoWhiteBalance.
     */
    public boolean mWhiteBalance;
    public double mWhiteBalanceTemperature;
    public double mWhiteBalanceTint;
    /**
     * Exposed through getColorEnabled and setColorEnabled, and it is copied along with the values
     * by InitClip.
     */
    public boolean mColorEnable;
    public double mColorExposure;
    public double mVibrance;
    public double mBrightness;
    public double mColorConstrast;
    public double mColorSaturation;
    public double mRoiBlur;

    @Override
    public double getColorVibrance() {
        return mVibrance;
    }

    @Override
    public void setColorVibrance(double colorVibrance) {
        mVibrance = colorVibrance;
    }

    @Override
    public double getColorConstrast() {
        return mColorConstrast;
    }

    @Override
    public void setColorConstrast(double colorConstrast) {
        mColorConstrast = colorConstrast;
    }

    @Override
    public double getColorExposure() {
        return mColorExposure;
    }

    @Override
    public void setColorExposure(double colorExposure) {
        mColorExposure = colorExposure;
    }

    @Override
    public double getColorBrightness() {
        return mBrightness;
    }

    @Override
    public void setColorBrightness(double colorBrightness) {
        mBrightness = colorBrightness;
    }

    @Override
    public double getColorSaturation() {
        return mColorSaturation;
    }

    @Override
    public void setColorSaturation(double colorSaturation) {
        mColorSaturation = colorSaturation;
    }

    @Override
    public double getAutoWhiteTemperature() {
        return mWhiteBalanceTemperature;
    }

    @Override
    public void setAutoWhiteTemperature(double autoWhiteTemperature) {
        mWhiteBalanceTemperature = autoWhiteTemperature;
    }

    @Override
    public double getAutoWhiteTint() {
        return mWhiteBalanceTint;
    }

    @Override
    public void setAutoWhiteTint(double autoWhiteTint) {
        mWhiteBalanceTint = autoWhiteTint;
    }

    @Override
    public boolean getAutoWhiteBalance() {
        return mWhiteBalance;
    }

    @Override
    public void setAutoWhiteBalance(boolean autoWhiteBalance) {
        mWhiteBalance = autoWhiteBalance;
    }

    @Override
    public double getRoiBlur() {
        return mRoiBlur;
    }

    @Override
    public void setRoiBlur(double roiBlur) {
        mRoiBlur = roiBlur;
    }

    public FilterClip(int id, String resId) {
        super(id, resId);
    }

    /**
     * The copy constructor defers to Clip and then copies the filter fields, and copy() uses it
     * to duplicate this clip.
     */
    public FilterClip(FilterClip source) {
        super(source);
        InitClip(source);
    }

    @Override
    public void InitClip(FilterClip clip) {
        mWhiteBalance = clip.mWhiteBalance;
        mWhiteBalanceTint = clip.mWhiteBalanceTint;
        mWhiteBalanceTemperature = clip.mWhiteBalanceTemperature;
        mColorEnable = clip.mColorEnable;
        mColorExposure = clip.mColorExposure;
        mVibrance = clip.mVibrance;
        mBrightness = clip.mBrightness;
        mColorConstrast = clip.mColorConstrast;
        mColorSaturation = clip.mColorSaturation;
        mRoiBlur = clip.mRoiBlur;
    }
    @Override
    public boolean getColorEnabled() {
        return mColorEnable;
    }

    @Override
    public void setColorEnabled(boolean enabled) {
        mColorEnable = enabled;
    }

    @Override
    public FilterClip copy() {
        return new FilterClip(this);
    }

    @Override
    public void release() {

    }
}
