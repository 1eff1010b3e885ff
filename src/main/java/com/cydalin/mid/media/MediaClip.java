/*
 * Holds one media clip's editing state: speed, track switches, volume, fades, crop, mirroring,
 * colour adjustments, filter, bit rate and original path. Plain getters and setters satisfy the
 * clip interfaces. InitClip copies these settings from another clip, and the copy constructors run
 * it after the base class has copied its own data. Six colour setters also push the new value into
 * a LiveData, but only after the matching getter has created it. Until then, changes are only
 * stored.
 */
package com.cydalin.mid.media;

import androidx.lifecycle.MutableLiveData;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.IResourcesClip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.effect.EffectClip;

public class MediaClip extends Clip<MediaClip> implements IMediaClip, IResourcesClip {
    /**
     * Starts at 1/1. InitClip replaces it with a copy of the source's speed when that is non-null.
     */
    public Rational mSpeed = new Rational(1, 1);
    // video track
    public boolean mVideoEnable = true;
    // audio track
    public boolean mAudioEnable = true;
    // volume
    public double mVolume;

    public boolean mIsMute = false;

    public int mFadeInRange;
    public int mFadeOutRange;

    public boolean mSupportAudio = true;
    public Size mVideoSize;
    public boolean mDenoise = true;
    public boolean mReverse = false;
    /**
     * Changed only through setClipLenUncertain and not copied by InitClip, so a copied clip starts
     * with false.
     */
    public boolean isClipLenUncertain = false;

    //  裁剪参数
    public RectF mCropRect;
    // 文档类型
    public int mFileType;

    //区域模糊度
    public double mRoiBlur;

    // 镜像翻转标记位
    public boolean isMirror;
    // 镜像上翻标记位
    public boolean isFlipUp;
    // 分离
    public boolean isSeparate;

    //色彩调控
    public double mVibrance;

    public double mVignette;
    public boolean mWhiteBalance; //自动白平衡
    public double mWhiteBalanceTint; //色温色调，白平衡
    public double mWhiteBalanceTemperature; //色温值
    public boolean mColorEnable;//开启色彩调整
    public double mColorExposure;//曝光
    public double mBrightness;//亮度
    public double mColorConstrast;//对比度
    public double mColorSaturation;//饱和度

    // 滤镜
    public EffectClip mFilterXmlPath;
    public int mFilterValue; // 滤镜（特效）值

    // 视频编码参数的码率
    public int mBitRate;

    public String mOrgPath;

    /**
     * Created lazily by the getters at the end of the class and not copied by InitClip. A copy
     * starts with none, and its setters notify nobody until its own getter runs.
     */
    public MutableLiveData<Float> mBrightnessLiveData;
    public MutableLiveData<Float> mColorExposureLiveData;
    public MutableLiveData<Float> mColorSaturationLiveData;
    public MutableLiveData<Float> mVibranceLiveData;
    public MutableLiveData<Float> mWhiteBalanceTemperatureLiveData;
    public MutableLiveData<Float> mWhiteBalanceTintLiveData;

    /**
     * Settings keep their field defaults: speed 1/1, video, audio and denoise enabled, and volume
     * 0.
     */
    public MediaClip(int id) {
        super(id);
    }

    @Override
    public void release(){

    }

    /**
     * Both deprecated constructors pass id 0 to the base, so every clip made this way gets that
     * same id.
     */
    @Deprecated
    public MediaClip() {
        super(0);
    }

    @Deprecated
    public MediaClip(String path) {
        super(0, path);
    }

    public MediaClip(int id, String resPath) {
        super(id, resPath);
    }

    /**
     * 抽取其他Clip的基础数据,用来初始化Clip。
     *
     * @param source Clip
     */
    @Override
    public void InitClip(MediaClip source) {
        // For object fields (speed, crop rect, video size, filter), a null in the source leaves
        // this clip's current value. For example, a source with a null speed leaves this clip at
        // its own 1/1 instead of null.
        if (source.mSpeed != null) {
            mSpeed = source.mSpeed.copy();
        }
        mAudioEnable = source.mAudioEnable;
        mVideoEnable = source.mVideoEnable;
        mVolume = source.mVolume;
        mIsMute = source.mIsMute;
        mFadeInRange = source.mFadeInRange;
        mFadeOutRange = source.mFadeOutRange;
        mDenoise = source.mDenoise;
        mReverse = source.mReverse;
        if (source.mCropRect != null) {
            mCropRect = source.mCropRect.copy();
        }
        mFileType = source.mFileType;
        isMirror = source.isMirror;
        isFlipUp = source.isFlipUp;
        isSeparate = source.isSeparate;

        mSupportAudio = source.mSupportAudio;
        if (source.mVideoSize != null) {
            mVideoSize = source.mVideoSize.copy();
        }
        mWhiteBalance = source.mWhiteBalance;
        mWhiteBalanceTint = source.mWhiteBalanceTint;
        mWhiteBalanceTemperature = source.mWhiteBalanceTemperature;
        mColorEnable = source.mColorEnable;
        mColorExposure = source.mColorExposure;
        mVibrance = source.mVibrance;
        mBrightness = source.mBrightness;
        mColorConstrast = source.mColorConstrast;
        mColorSaturation = source.mColorSaturation;
        mRoiBlur = source.mRoiBlur;
        mVignette = source.mVignette;
        if (source.mFilterXmlPath != null) {
            mFilterXmlPath = source.mFilterXmlPath.copy();
        }
        mFilterValue = source.mFilterValue;
        mBitRate = source.mBitRate;
        mOrgPath = source.mOrgPath;
    }

    //复制对象
    public MediaClip(int id, MediaClip source) {
        // The base copy runs first, then InitClip overwrites the MediaClip fields. Fields InitClip
        // skips (the length flag and the LiveData holders) keep this new object's defaults.
        super(id, source);
        InitClip(source);
    }

    //复制对象
    public MediaClip(MediaClip source) {
        super(source);
        InitClip(source);
    }

    /**
     * 复制函数
     *
     * @return MediaClip
     */
    @Override
    public MediaClip copy() {
        // Delegates to the one-argument copy constructor, unlike MediaClip(int, MediaClip), which
        // also hands a new id to the base.
        return new MediaClip(this);
    }

    @Override
    public String toString() {
        // Only the speed and the audio flag are appended after the base description; colour, crop
        // and filter settings are not shown.
        String info = super.toString() + "MediaClip{mSpeed=" + mSpeed + ", mAudioEnable=" + mAudioEnable + "}";
        return info;
    }

    @Override
    public void setSpeed(Rational speed) {
        // Stores the caller's Rational itself, so later changes to that object also change this
        // clip's speed.
        mSpeed = speed;
    }

    @Override
    public Rational getSpeed() {
        return mSpeed;
    }

    @Override
    public void setVolume(double volume) {
        mVolume = volume;
    }

    @Override
    public double getVolume() {
        return mVolume;
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    @Override
    public boolean isMute() {
        return mIsMute;
    }

    @Override
    public boolean getVideoEnable() {
        return mVideoEnable;
    }

    @Override
    public void setVideoEnable(boolean videoEnable) {
        mVideoEnable = videoEnable;
    }

    @Override
    public boolean getAudioEnable() {
        return mAudioEnable;
    }

    @Override
    public void setAudioEnable(boolean audioEnable) {
        mAudioEnable = audioEnable;
    }

    @Override
    public boolean getDenoiseEnable() {
        return mDenoise;
    }

    @Override
    public void setDenoiseEnable(boolean enable) {
        mDenoise = enable;
    }

    @Override
    public boolean getReverse() {
        return mReverse;
    }

    @Override
    public void setReverse(boolean enable) {
        mReverse = enable;
    }

    @Override
    public void setFadeInRange(int millisecond) {
        mFadeInRange = millisecond;
    }

    @Override
    public int getFadeInRange() {
        return mFadeInRange;
    }

    @Override
    public void setFadeOutRange(int millisecond) {
        mFadeOutRange = millisecond;
    }

    @Override
    public int getFadeOutRange() {
        return mFadeOutRange;
    }


    @Override
    public void setCropRect(RectF rect) {
        // The rectangle is kept by reference. Copies made by InitClip get their own rectangle
        // through copy.
        mCropRect = rect;
    }

    @Override
    public RectF getCropRect() {
        return mCropRect;
    }

    @Override
    public void setFileType(int type) {
        mFileType = type;
    }

    @Override
    public int getFileType() {
        return mFileType;
    }

    @Override
    public void setRoiBlur(double blur) {
        mRoiBlur = blur;
    }

    @Override
    public double getRoiBlur() {
        return mRoiBlur;
    }

    @Override
    public void setMirrorEnable(boolean isMirror) {
        this.isMirror = isMirror;
    }

    @Override
    public boolean getMirrorEnable() {
        return isMirror;
    }

    @Override
    public void setFlipUp(boolean isFlip) {
        this.isFlipUp = isFlip;
    }

    @Override
    public boolean getFlipUpEnable() {
        return isFlipUp;
    }

    @Override
    public void setIdSeparate(boolean isSeparate) {
        this.isSeparate = isSeparate;
    }

    @Override
    public boolean getSeparate() {
        return isSeparate;
    }

    public void setClipLenUncertain(boolean clipLenUncertain) {
        isClipLenUncertain = clipLenUncertain;
    }
    public boolean isClipLenUncertain() {
        return isClipLenUncertain;
    }

    @Override
    public void setSupportAudio(boolean supportAudio) {
        mSupportAudio = supportAudio;
    }

    @Override
    public boolean getSupportAudio() {
        return mSupportAudio;
    }

    @Override
    public void setVideoSize(Size size) {
        mVideoSize = size;
    }

    @Override
    public Size getVideoSize() {
        return mVideoSize;
    }

    @Override
    public void setVignette(double vignette) {
        mVignette = vignette;
    }

    @Override
    public double getVignette() {
        return mVignette;
    }

    @Override
    public void setAutoWhiteBalance(boolean enabled) {
        mWhiteBalance = enabled;
    }

    @Override
    public boolean getAutoWhiteBalance() {
        return mWhiteBalance;
    }

    @Override
    public void setAutoWhiteTint(double tint) {
        mWhiteBalanceTint = tint;
        // The double field is written first, then a float is published. The narrowing cast can
        // drop precision, so observers may see a slightly different value than getAutoWhiteTint
        // returns.
        if(mWhiteBalanceTintLiveData != null){
            // MutableLiveData.setValue must run on the main thread, so once this LiveData exists,
            // calling the setter from another thread throws.
            mWhiteBalanceTintLiveData.setValue((float) tint);
        }
    }

    @Override
    public double getAutoWhiteTint() {
        return mWhiteBalanceTint;
    }

    @Override
    public double getAutoWhiteTemperature() {
        return mWhiteBalanceTemperature;
    }

    @Override
    public void setAutoWhiteTemperature(double temperature) {
        mWhiteBalanceTemperature = temperature;
        if(mWhiteBalanceTemperatureLiveData != null){
            mWhiteBalanceTemperatureLiveData.setValue((float) temperature);
        }
    }

    @Override
    public void setColorEnabled(boolean enabled) {
        mColorEnable = enabled;
    }

    @Override
    public boolean getColorEnabled() {
        return mColorEnable;
    }

    @Override
    public void setColorExposure(double exposure) {
        mColorExposure = exposure;
        if (mColorExposureLiveData != null) {
            mColorExposureLiveData.setValue((float) exposure);
        }
    }

    @Override
    public double getColorExposure() {
        return mColorExposure;
    }

    @Override
    public void setColorVibrance(double vibrance) {
        mVibrance = vibrance;
        if(mVibranceLiveData != null){
            mVibranceLiveData.setValue((float) vibrance);
        }
    }

    @Override
    public double getColorVibrance() {
        return mVibrance;
    }

    @Override
    public void setColorBrightness(double brightness) {
        mBrightness = brightness;
        if (mBrightnessLiveData != null) {
            mBrightnessLiveData.setValue((float) brightness);
        }
    }

    @Override
    public double getColorBrightness() {
        return mBrightness;
    }

    @Override
    public void setColorConstrast(double constrast) {
        // Contrast has no LiveData, so contrast changes are stored but never published to
        // observers.
        mColorConstrast = constrast;
    }

    @Override
    public double getColorConstrast() {
        return mColorConstrast;
    }

    @Override
    public void setColorSaturation(double saturation) {
        mColorSaturation = saturation;
        if (mColorSaturationLiveData != null){
            mColorSaturationLiveData.setValue((float) saturation);
        }
    }

    @Override
    public double getColorSaturation() {
        return mColorSaturation;
    }

    @Override
    public void setFilter(EffectClip Path) {
        // The EffectClip is kept by reference; only InitClip makes a copy of it.
        mFilterXmlPath = Path;
    }

    @Override
    public EffectClip getFilter() {
        return mFilterXmlPath;
    }

    @Override
    public void setFilterValue(int value) {
        mFilterValue = value;
    }

    @Override
    public int getFilterValue() {
        return mFilterValue;
    }

    /**
     * Per-clip value, held apart from the bit rate in the export encode preferences; InitClip
     * carries it to copies.
     */
    @Override
    public void setVideoBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    @Override
    public int getVideoBitRate() {
        return mBitRate;
    }

    @Override
    public void setOrgPath(String path) {
        mOrgPath = path;
    }

    @Override
    public String getOrgPath() {
        return mOrgPath;
    }

    /**
     * Creates the LiveData on the first call and returns the same instance afterwards. It holds no
     * value until the next setColorBrightness, so it does not yet show the current mBrightness.
     */
    public MutableLiveData<Float> getBrightnessLiveData() {
        if (mBrightnessLiveData == null) {
            mBrightnessLiveData = new MutableLiveData<>();
        }
        return mBrightnessLiveData;
    }

    public MutableLiveData<Float> getColorExposureLiveData() {
        if (mColorExposureLiveData == null) {
            mColorExposureLiveData = new MutableLiveData<>();
        }
        return mColorExposureLiveData;
    }

    public MutableLiveData<Float> getColorSaturationLiveData() {
        if (mColorSaturationLiveData == null) {
            mColorSaturationLiveData = new MutableLiveData<>();
        }
        return mColorSaturationLiveData;
    }

    public MutableLiveData<Float> getVibranceLiveData() {
        if (mVibranceLiveData == null) {
            mVibranceLiveData = new MutableLiveData<>();
        }
        return mVibranceLiveData;
    }

    /**
     * Same lazy creation as the other LiveData getters; setAutoWhiteTemperature publishes only
     * after this has been called once.
     */
    public MutableLiveData<Float> getWhiteBalanceTemperatureLiveData() {
        if (mWhiteBalanceTemperatureLiveData == null) {
            mWhiteBalanceTemperatureLiveData = new MutableLiveData<>();
        }
        return mWhiteBalanceTemperatureLiveData;
    }

    /**
     * Same lazy creation; setAutoWhiteTint publishes only after this has been called once.
     */
    public MutableLiveData<Float> getWhiteBalanceTintLiveData() {
        if (mWhiteBalanceTintLiveData == null) {
            mWhiteBalanceTintLiveData = new MutableLiveData<>();
        }
        return mWhiteBalanceTintLiveData;
    }

}
