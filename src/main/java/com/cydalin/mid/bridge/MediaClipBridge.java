/*
 * Adapts a media clip to its native counterpart. Most playback, audio, crop, mirror, fade and
 * colour settings pass straight to the native clip. The original path, audio support, the separate
 * flag and the filter are read from the wrapped clip mClip. Two setters do more: setSpeed writes
 * the new speed to native and then copies the native content and trim ranges back into mClip.
 * setFilter sets an effect-cover path on the native clip and keeps a child EffectClipBridge in
 * filterClip. Several setters are empty, so those values cannot be changed through this bridge.
 */
package com.cydalin.mid.bridge;

import android.graphics.Bitmap;

import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.IResourcesClip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;

/**
 * Media 与 NativeMediaClip 间的桥接类
 */
public class MediaClipBridge extends ClipBridge<NativeMediaClip> implements IMediaClip, IResourcesClip {
    public static final String TAG = "MediaClipBridge";

    /**
     * Bridge for the current filter, set and cleared only by addFlterToClip; null means no effect
     * cover has been set through this bridge.
     */
    public EffectClipBridge filterClip;

    public MediaClipBridge(ClipBridgeManager manager, NativeMediaClip nativeClip, int mid) {
        super(manager, nativeClip, mid);
    }

    @Override
    public String getOrgPath() {
        // Returns null when the wrapped clip is not an IMediaClip.
        if (mClip instanceof IMediaClip) {
            return ((IMediaClip) mClip).getOrgPath();
        }
        return null;
    }

    @Override
    public void setOrgPath(String orgPath) {
    }

    @Override
    public String getDes() {
        // The description is the native file name, and setDes leaves it unchanged.
        return getNativeClip().getFileName();
    }

    @Override
    public void setDes(String des) {
    }

    @Override
    public int getFileType() {
        return getNativeClip().getFileType();
    }

    @Override
    public void setFileType(int fileType) {

    }

    @Override
    public Rational getSpeed() {
        return getNativeClip().getSpeed();
    }

    @Override
    public void setSpeed(Rational speed) {
        // The native call is skipped when the given speed is null, when the native side reports no
        // speed, or when numerator and denominator both match. For example, 1/2 against 1/2
        // returns early, but 2/4 against 1/2 counts as a change because the fractions are compared
        // unreduced.
        if (null == speed) {
            return;
        }
        Rational nativeSpeed = getNativeClip().getSpeed();
        if (null == nativeSpeed) {
            return;
        }
        if (nativeSpeed.den == speed.den && nativeSpeed.num == speed.num) {
            return;
        }
        // The content and trim ranges are read back only after the new speed is set, so mClip
        // receives the ranges the native side holds for the new speed.
        getNativeClip().setSpeed(speed);
        mClip.setContentRange(getNativeClip().getContentRange());
        mClip.setTrimRange(getNativeClip().getTrimRange());
    }

    @Override
    public boolean getReverse() {
        return getNativeClip().getReverse();
    }

    @Override
    public void setReverse(boolean isReverse) {
        getNativeClip().setReverse(isReverse);
    }

    @Override
    public Size getVideoSize() {
        return getNativeClip().getVideoSize();
    }

    @Override
    public void setVideoSize(Size videoSize) {

    }

    @Override
    public boolean getSupportAudio() {
        // Casts the wrapped clip to IMediaClip without the instanceof check used in getOrgPath.
        return ((IMediaClip) mClip).getSupportAudio();
    }

    @Override
    public void setSupportAudio(boolean isSupportAudio) {

    }

    @Override
    public boolean getSeparate() {
        return ((IMediaClip) mClip).getSeparate();
    }

    @Override
    public void setIdSeparate(boolean idSeparate) {

    }

    /**
     * Renders the frame at the wrapped clip's video size, not the native getVideoSize. Returns
     * null when the wrapped clip is not an IMediaClip.
     */
    public Bitmap getBitmapFromFrame(int frame) {
        if (mClip instanceof IMediaClip) {
            return getNativeClip().getBitmapFromFrame(
                    frame,
                    ((IMediaClip) mClip).getVideoSize().mWidth,
                    ((IMediaClip) mClip).getVideoSize().mHeight
            );
        }
        return null;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public int getFadeInRange() {
        return getNativeClip().getFadeInRange();
    }

    @Override
    public void setFadeInRange(int range) {
        getNativeClip().setFadeInRange(range);
    }

    @Override
    public int getFadeOutRange() {
        return getNativeClip().getFadeOutRange();
    }

    @Override
    public void setFadeOutRange(int range) {
        getNativeClip().setFadeOutRange(range);
    }

    @Override
    public int getFilterValue() {
        return getNativeClip().getFilterValue();
    }

    @Override
    public void setFilterValue(int filterValue) {
        getNativeClip().setFilterValue(filterValue);
    }

    @Override
    public void setTrimRange(TimeRange range) {
        // Trim range and position handling live entirely in the base class, and these overrides
        // add nothing.
        super.setTrimRange(range);
    }

    @Override
    public void setPosition(long position) {
        super.setPosition(position);
    }

    @Override
    public boolean getMirrorEnable() {
        return getNativeClip().getMirrorEnable();
    }

    @Override
    public void setMirrorEnable(boolean mirrorEnable) {
        getNativeClip().setMirrorEnable(mirrorEnable);
    }

    @Override
    public boolean getFlipUpEnable() {
        return getNativeClip().getFlipUpEnable();
    }

    @Override
    public void setFlipUp(boolean flipUpEnable) {
        getNativeClip().setFlipUp(flipUpEnable);
    }

    @Override
    public boolean getAudioEnable() {
        return getNativeClip().getAudioEnable();
    }

    @Override
    public void setAudioEnable(boolean audioEnable) {
        getNativeClip().setAudioEnable(audioEnable);
    }

    @Override
    public double getVolume() {
        return getNativeClip().getVolume();
    }

    @Override
    public void setVolume(double volume) {
        getNativeClip().setVolume(volume);
    }

    @Override
    public boolean getVideoEnable() {
        return getNativeClip().getVideoEnable();
    }

    @Override
    public void setVideoEnable(boolean videoEnable) {
        getNativeClip().setVideoEnable(videoEnable);
    }

    @Override
    public int getVideoBitRate() {
        return getNativeClip().getVideoBitRate();
    }

    @Override
    public void setVideoBitRate(int videoBitRate) {

    }

    @Override
    public RectF getCropRect() {
        return getNativeClip().getCropRect();
    }

    @Override
    public void setCropRect(RectF rectF) {
        getNativeClip().setCropRect(rectF);
    }

    @Override
    public boolean getDenoiseEnable() {
        return getNativeClip().getDenoiseEnable();
    }

    @Override
    public void setDenoiseEnable(boolean enabled) {
        getNativeClip().setDenoiseEnable(enabled);
    }

    @Override
    public double getVignette() {
        return getNativeClip().getVignette();
    }

    @Override
    public void setVignette(double vignette) {
        getNativeClip().setVignette(vignette);
    }

    @Override
    public boolean isMute() {
        return getNativeClip().isMute();
    }

    @Override
    public void setMute(boolean mute) {
        getNativeClip().setMute(mute);
    }

    /**
     * The colour-grading accessors below match FilterClipBridge one for one and pass straight to
     * the native media clip.
     */
    @Override
    public double getColorExposure() { return getNativeClip().getColorExposure(); }

    @Override
    public void setColorExposure(double value) { getNativeClip().setColorExposure(value); }

    @Override
    public double getColorConstrast() { return getNativeClip().getColorConstrast(); }

    @Override
    public void setColorConstrast(double value) { getNativeClip().setColorConstrast(value); }

    @Override
    public double getColorBrightness() { return getNativeClip().getColorBrightness(); }

    @Override
    public void setColorBrightness(double value) { getNativeClip().setColorBrightness(value); }

    @Override
    public double getColorSaturation() { return getNativeClip().getColorSaturation(); }

    @Override
    public void setColorSaturation(double value) { getNativeClip().setColorSaturation(value); }

    @Override
    public double getColorVibrance() { return getNativeClip().getColorVibrance(); }

    @Override
    public void setColorVibrance(double value) { getNativeClip().setColorVibrance(value); }

    @Override
    public double getRoiBlur() { return getNativeClip().getRoiBlur(); }

    @Override
    public void setRoiBlur(double blur) {
        getNativeClip().setRoiBlur(blur);
    }

    @Override
    public double getAutoWhiteTemperature() { return getNativeClip().getAutoWhiteTemperature(); }

    @Override
    public void setAutoWhiteTemperature(double value) { getNativeClip().setAutoWhiteTemperature(value); }

    @Override
    public double getAutoWhiteTint() { return getNativeClip().getAutoWhiteTint(); }

    @Override
    public void setAutoWhiteTint(double value) { getNativeClip().setAutoWhiteTint(value); }

    @Override
    public boolean getAutoWhiteBalance() { return getNativeClip().getAutoWhiteBalance(); }

    @Override
    public void setAutoWhiteBalance(boolean enabled) { getNativeClip().setAutoWhiteBalance(enabled); }

    @Override
    public boolean getColorEnabled() { return getNativeClip().getColorEnabled(); }

    @Override
    public void setColorEnabled(boolean enabled) { getNativeClip().setColorEnabled(enabled); }

    @Override
    public EffectClip getFilter() {
        // Reads the filter from the wrapped MediaClip. setFilter does not write it there; it
        // changes only the native cover and filterClip.
        return ((MediaClip) mClip).getFilter();
    }

    @Override
    public void setFilter(EffectClip filter) {
        // Four cases. Both null does nothing. A null filter clears the cover. A filter with none
        // set adds it. With both present, the cover is rebuilt only when the paths differ; for
        // example, a.png then a.png does nothing, while a.png then b.png replaces the cover and
        // the child bridge.
        if (filter == null && filterClip == null) {
            return;
        } else if (filter == null && filterClip != null) {
            addFlterToClip(null);
            return;
        } else if (filter != null && filterClip == null) {
            addFlterToClip(filter);
            return;
        } else {
            if (filterClip != null && !filterClip.mClip.getPath().equals(filter.getPath())) {
                addFlterToClip(filter);
            }
        }
    }

    private void addFlterToClip(EffectClip filter) {
        if (null == filter) {
            // Clearing the bridge as well as the cover makes the next setFilter take the "nothing
            // set yet" branch.
            getNativeClip().setEffectCover(null);
            filterClip = null;
        } else {
            getNativeClip().setEffectCover(filter.getPath());
            // The child bridge gets no native clip. It shares this bridge's manager, takes the
            // filter's mid, and is tied to the filter through bridge(filter).
            filterClip = new EffectClipBridge(mBridgeManager, null, filter.getMid());
            filterClip.bridge(filter);
        }
    }

    /**
     * 该方法的作用是在创建桥接对象之后，同步底层数据到桥接对象
     */
    @Override
    public void syncNoneAnnotationFieldWhenCreated() {
        // Adds nothing beyond the base-class sync.
        super.syncNoneAnnotationFieldWhenCreated();
    }
}
