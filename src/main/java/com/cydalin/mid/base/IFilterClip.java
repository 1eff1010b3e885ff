/*
 * Declares get/set pairs for a filter's white balance, colour correction and region blur values.
 * Each getter and setter in a pair carries the same name in @DiffPropertyAccessor. Every key and
 * type here also appears on the matching accessors of IMediaClip, so both interfaces address the
 * same property names. There are ten keys, and each has exactly one Get and one Set accessor.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

public interface IFilterClip {
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mWhiteBalance")
    boolean getAutoWhiteBalance();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mWhiteBalanceTemperature")
    double getAutoWhiteTemperature();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mWhiteBalanceTint")
    double getAutoWhiteTint();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mBrightness")
    double getColorBrightness();

    /**
     * The key is spelled mColorConstrast, and it is this exact string, not the method name, that
     * links the getter to setColorConstrast.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorConstrast")
    double getColorConstrast();

    /**
     * The methods say Enabled but the key is mColorEnable; a new accessor for this property must
     * copy the key string, not derive it from the method name.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorEnable")
    boolean getColorEnabled();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorExposure")
    double getColorExposure();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorSaturation")
    double getColorSaturation();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mVibrance")
    double getColorVibrance();

    /**
     * mRoiBlur is the only key here outside the white-balance and colour groups.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mRoiBlur")
    double getRoiBlur();

    /**
     * Setters list the same keys in the same order as the getters above.
     */
    @DiffPropertyAccessor(type = AccessorType.Set, name = "mWhiteBalance")
    void setAutoWhiteBalance(boolean whiteBalance);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mWhiteBalanceTemperature")
    void setAutoWhiteTemperature(double temperature);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mWhiteBalanceTint")
    void setAutoWhiteTint(double tint);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mBrightness")
    void setColorBrightness(double brightness);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mColorConstrast")
    void setColorConstrast(double constrast);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mColorEnable")
    void setColorEnabled(boolean enable);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mColorExposure")
    void setColorExposure(double exposure);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mColorSaturation")
    void setColorSaturation(double saturation);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mVibrance")
    void setColorVibrance(double vibrance);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mRoiBlur")
    void setRoiBlur(double roiBlur);
}
