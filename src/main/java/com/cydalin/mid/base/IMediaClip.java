/*
 * Declares the diff-tracked properties of a media clip: audio and video switches, colour and
 * white-balance values shared with IFilterClip, crop, denoise, fades, filter, reversal, speed,
 * vignette, volume and mute. Each of the 29 keys has exactly one getter and one setter with the
 * same name in @DiffPropertyAccessor. That string, not the Java method name, pairs them, as with
 * setIdSeparate writing the isSeparate key that getSeparate reads. Five keys (mFileType, orgPath,
 * mSupportAudio, mVideoBitRate, mVideoSize) are marked @DiffIgnore on both sides. Only mSpeed,
 * mFilter and mFilterValue carry an index, numbered 1, 2 and 3.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;
import com.cydalin.mid.effect.EffectClip;

@DiffInterface
@DiffBean
public interface IMediaClip {
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mAudioEnable")
    boolean getAudioEnable();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mWhiteBalance")
    boolean getAutoWhiteBalance();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mWhiteBalanceTemperature")
    double getAutoWhiteTemperature();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mWhiteBalanceTint")
    double getAutoWhiteTint();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mBrightness")
    double getColorBrightness();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorConstrast")
    double getColorConstrast();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorEnable")
    boolean getColorEnabled();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorExposure")
    double getColorExposure();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mColorSaturation")
    double getColorSaturation();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mVibrance")
    double getColorVibrance();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mCropRect")
    RectF getCropRect();

    /**
     * The key Denoise has no m prefix and starts with a capital letter, unlike its neighbours; any
     * accessor for it must use that exact spelling.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "Denoise")
    boolean getDenoiseEnable();

    /**
     * Both fade keys hold ints; the fade-in setter names its parameter timeMs, the only unit hint
     * given for these values.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "fadeInRange")
    int getFadeInRange();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "fadeOutRange")
    int getFadeOutRange();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mFileType")
    @DiffIgnore
    int getFileType();

    /**
     * The filter is typed as the concrete EffectClip class from the effect package, not as the
     * IEffectClip interface.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mFilter", index = 2)
    EffectClip getFilter();

    /**
     * The index runs from mSpeed (1) to mFilter (2) to this key (3), and each setter repeats the
     * index of its getter.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mFilterValue", index = 3)
    int getFilterValue();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "orgPath")
    @DiffIgnore
    String getOrgPath();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mReverse")
    boolean getReverse();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mRoiBlur")
    double getRoiBlur();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "isSeparate")
    boolean getSeparate();

    /**
     * Speed is a Rational, so a rate is held as num and den longs, defaulting to 1/1; Rational
     * equality compares both fields exactly, so 1/2 and 2/4 differ.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mSpeed", index = 1)
    Rational getSpeed();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mSupportAudio")
    @DiffIgnore
    boolean getSupportAudio();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mVideoBitRate")
    @DiffIgnore
    int getVideoBitRate();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mVideoEnable")
    boolean getVideoEnable();

    /**
     * Size holds integer width and height; like the other four ignored keys, it is annotated on
     * both accessors.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mVideoSize")
    @DiffIgnore
    Size getVideoSize();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mVignette")
    double getVignette();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "volume")
    double getVolume();

    /**
     * This getter is named isMute, not getMute, and pairs with setMute through the shared key
     * isMute.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "isMute")
    boolean isMute();

    /**
     * Setters follow the getters' key order, except that the isSeparate and isMute setters come
     * right after mFilterValue, before orgPath.
     */
    @DiffPropertyAccessor(type = AccessorType.Set, name = "mAudioEnable")
    void setAudioEnable(boolean audioEnable);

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
    void setColorVibrance(double colorVibrance);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mCropRect")
    void setCropRect(RectF cropRect);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "Denoise")
    void setDenoiseEnable(boolean enable);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "fadeInRange")
    void setFadeInRange(int timeMs);

    /**
     * The fade-out parameter is named time, with no unit, unlike timeMs on the fade-in setter;
     * both write int keys.
     */
    @DiffPropertyAccessor(type = AccessorType.Set, name = "fadeOutRange")
    void setFadeOutRange(int time);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mFileType")
    @DiffIgnore
    void setFileType(int fileType);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mFilter", index = 2)
    void setFilter(EffectClip filter);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mFilterValue", index = 3)
    void setFilterValue(int value);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "isSeparate")
    void setIdSeparate(boolean separate);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "isMute")
    void setMute(boolean mute);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "orgPath")
    @DiffIgnore
    void setOrgPath(String path);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mReverse")
    void setReverse(boolean reverse);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mRoiBlur")
    void setRoiBlur(double roiBlur);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mSpeed", index = 1)
    void setSpeed(Rational speed);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mSupportAudio")
    @DiffIgnore
    void setSupportAudio(boolean supportAudio);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mVideoBitRate")
    @DiffIgnore
    void setVideoBitRate(int bitRate);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mVideoEnable")
    void setVideoEnable(boolean enable);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mVideoSize")
    @DiffIgnore
    void setVideoSize(Size videoSize);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mVignette")
    void setVignette(double vignette);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "volume")
    void setVolume(double volume);
}
