/*
 * Wraps one native clip handle. Nearly every method passes mNativeRef to a matching native call
 * and returns or stores the value unchanged, so the Java object keeps no clip state beyond the
 * handle. A few wrappers add rules on top: null trim ranges and empty paths are ignored, int flags
 * become booleans, and setAnimation resets transition progress. The static natives GetTrimRange,
 * SetFramerate and Clone take any handle, and NativeClipComposite reuses them with its timeline
 * handle.
 */
package com.cydalin.jni;

import android.text.TextUtils;

import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;

/**
 * 原生层和Clip相关封装
 */
public class NativeClip {
    /**
     * Native handle fixed at construction; it is final, so release does not clear it.
     */
    public final long mNativeRef;
    public static final String TAG = "NativeClip";

    public NativeClip(long nativeRef) {
        mNativeRef = nativeRef;
    }

    /**
     * Used by the wrappers below and by NativeClipComposite when it adds or removes this clip.
     */
    public long getNativeRef() {
        return mNativeRef;
    }

    /**
     * 获取 clip id
     *
     * @return id
     */
    public int getID() {
        return GetID(mNativeRef);
    }

    /**
     * 获取 alias
     *
     * @return alias
     */
    public String getAlias() {
        return GetAlias(mNativeRef);
    }

    /**
     * 设置 clip alias
     *
     * @param alias alias
     */
    public void setAlias(String alias) {
        SetAlias(mNativeRef, alias);
    }

    /**
     * get clip enable 标识
     *
     * @return clip enable
     */
    public boolean getEnable() {
        return GetEnable(mNativeRef);
    }

    /**
     * set clip enable 标识
     *
     * @param enable clip enable
     */
    public void setEnable(boolean enable) {
        SetEnable(mNativeRef, enable);
    }

    /**
     * 获取 clip level
     *
     * @return clip level
     */
    public int getLevel() {
        return GetLevel(mNativeRef);
    }

    /**
     * 设置 clip Level
     *
     * @param level clip level
     */
    public void setlevel(int level) {
        SetLevel(mNativeRef, level);
    }

    /**
     * 获取 clip type
     *
     * @return clip type
     */
    public int getType() {
        return GetType(mNativeRef);
    }

    /**
     * get clip position
     *
     * @return clip position
     */
    public int getPosition() {
        return GetPosition(mNativeRef);
    }

    /**
     * set clip position
     *
     * @param position clip position
     */
    public void setPosition(int position) {
        SetPosition(mNativeRef, position);
    }

    /**
     * get clip margin mode
     *
     * @return clip margin mode
     */
    public int getMarginMode() {
        return GetMarginMode(mNativeRef);
    }

    /**
     * set clip margin mode
     *
     * @param mode clip margin mode
     */
    public void setMarginMode(int mode) {
        SetMarginMode(mNativeRef, mode);
    }

    /**
     * 获取 clip 的 mid trim range
     *
     * @return clip trim range
     */
    public TimeRange getTrimRange() {
        return GetTrimRange(mNativeRef);
    }

    /**
     * 设置 clip trim range
     *
     * @param timeRange clip trim range
     */
    public void setTrimRange(TimeRange timeRange) {
        // A null range returns before any native call is made.
        if (timeRange == null) {
            return;
        }
        SetTrimRange(mNativeRef, timeRange);
    }

    /**
     * 获取 clip 的 mid framerate
     *
     * @return clip framerate
     */
    public Rational getFramerate() {
        return GetFramerate(mNativeRef);
    }

    /**
     * set clip framerate
     *
     * @param framerate clip framerate
     */
    public void setFramerate(Rational framerate) {
        // Goes through the static SetFramerate, the same call NativeClipComposite uses with its
        // timeline handle.
        SetFramerate(mNativeRef, framerate);
    }

    /**
     * get clip content time range
     *
     * @return clip content time range
     */
    public TimeRange getContentRange() {
        return GetContentRange(mNativeRef);
    }

    /**
     * The content range follows from the position and the trim range, which are set on their own;
     * like ClipBridge.setContentRange this sets nothing.
     */
    public void setContentRange(TimeRange range) {
    }

    public native String nativeGetSourcePath(long nativeRef);

    public String getSourcePath() {
        String projectName = "getSourcePath: " + mNativeRef;
        return nativeGetSourcePath(mNativeRef);
    }

    public native void nativeSetSourcePath(long nativeRef, String filePath);

    public void setSourcePath(String path) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so neither one reaches
        // native code.
        if (TextUtils.isEmpty(path))
            return;
        nativeSetSourcePath(mNativeRef, path);
    }

    public native double nativeGetTransformAngle(long ref);

    public double getTransformAngle() {
        return nativeGetTransformAngle(mNativeRef);
    }

    public native void nativeSetTransformAngle(long ref, double angle);

    public void setTransformAngle(double rotate) {
        nativeSetTransformAngle(mNativeRef, rotate);
    }

    public native void nativeSetTransformCenter(long ref, double x, double y);

    public void setTransformCenter(double x, double y) {
        nativeSetTransformCenter(mNativeRef, x, y);
    }

    public native PointF nativeGetTransformCenter(long ref);

    public PointF getTransformCenter() {
        return nativeGetTransformCenter(mNativeRef);
    }

    public native void nativeSetTransformScale(long ref, double w, double h);

    public void setTransformScale(double x, double y) {
        nativeSetTransformScale(mNativeRef, x, y);
    }

    public native SizeF nativeGetTransformScale(long ref);

    public SizeF getTransformScale() {
        return nativeGetTransformScale(mNativeRef);
    }

    public native int nativeGetTransformEnable(long ref);

    public boolean getTransformEnable() {
        // Native code reports the flag as an int: any positive value means enabled, and zero or a
        // negative value means disabled.
        return nativeGetTransformEnable(mNativeRef) > 0;
    }

    public native void nativeSetTransformEnable(long ref, int enable);

    public void setTransformEnable(boolean enable) {
        // true is sent as 1 and false as 0.
        nativeSetTransformEnable(mNativeRef, enable ? 1 : 0);
    }

    public native int nativeGetTransformLocked(long ref);

    public boolean getTransformLocked() {
        // Same int convention as getTransformEnable: a positive value means locked.
        return nativeGetTransformLocked(mNativeRef) > 0;
    }

    public native void nativeSetTransformLocked(long ref, int lock);

    public void setTransformLocked(boolean isLock) {
        nativeSetTransformLocked(mNativeRef, isLock ? 1 : 0);
    }

    /**
     * 获取混合模式
     */
    private native int GetBlendMode(long nativeRef);

    /**
     * The mode is an int; the BlendMode constants list the modes with values 0 to 17.
     */
    public int getBlendMode() {
        return GetBlendMode(getNativeRef());
    }

    /**
     * 设置混合模式
     */
    private native void SetBlendMode(long nativeRef, int blendMode);

    public void setBlendMode(int mode) {
        SetBlendMode(getNativeRef(), mode);
    }


    /**
     * 设置片段和穿梭动画
     */
    private native void SetAnimation(long nativeRef, String path, int animationType);

    /**
     * A null path clears any animation instead of setting one. Otherwise, when the clip's
     * transition is enabled, the scaled flag is reset to false and both in and out progress are
     * set to 1.0. Those values replace whatever was stored before the new animation.
     */
    public void setAnimation(String animationPath, @AnimationType int animationType) {
        if (null == animationPath) {
            clearAnimation();
        } else {
            SetAnimation(getNativeRef(), animationPath, animationType);
            if (isRangeEnable()) {
                setAlreadyScaled(false);
                setInRange(1.0);
                setOutRang(1.0);
            }
        }
    }


    private native void ClearAnimation(long nativeRef);

    public void clearAnimation() {
        // setAnimation also calls this for a null path, so both routes reach ClearAnimation.
        ClearAnimation(getNativeRef());
    }


    /**
     * 视频透明度
     */
    private native void SetAlpha(long nativeRef, int alpha);

    /**
     * Alpha is passed as given, with no range check on the Java side.
     */
    public void setAlpha(int alpha) {
        SetAlpha(getNativeRef(), alpha);
    }


    private native int GetAlpha(long nativeRef);

    public int getAlpha() {
        return GetAlpha(getNativeRef());
    }

    /**
     * 获取片段在入点的片段切换进度
     */
    private native double GetInRange(long nativeRef);

    public double getInRange() {
        return GetInRange(getNativeRef());
    }


    /**
     * 设置片段在入点的片段切换进度
     */
    private native void SetInRange(long nativeRef, double range);

    /**
     * Progress value; setAnimation writes 1.0 here when the transition is enabled.
     */
    public void setInRange(double range) {
        SetInRange(getNativeRef(), range);
    }


    /**
     * 获取片段在出点的片段切换进度
     */
    private native double GetOutRange(long nativeRef);

    public double getOutRange() {
        return GetOutRange(getNativeRef());
    }

    /**
     * 设置片段在出点的片段切换进度
     */
    private native void SetOutRange(long nativeRef, double range);

    /**
     * Counterpart of setInRange for the out point; setAnimation also writes 1.0 here.
     */
    public void setOutRang(double range) {
        SetOutRange(getNativeRef(), range);
    }

    public native void Update(long nativeRef);

    /**
     * clone nletimeline
     */
    public static native long Clone(long nativeRef, boolean is_common_timeline);

    /**
     * Returns the handle produced by the static Clone for this object's handle, with the flag
     * passed through. NativeClipComposite.cloneTimeline calls the static form with true.
     */
    public long Clone(boolean is_common_timeline) {
        return Clone(mNativeRef, is_common_timeline);
    }

    /**
     * 设置是否启用混合模式
     */
    private native void SetBlendSettingEnable(long nativeRef, boolean enable);

    public void setBlendSettingEnable(boolean enable) {
        SetBlendSettingEnable(getNativeRef(), enable);
    }


    /**
     * 判断片段的切换动画是否启用
     */
    private native boolean IsRangeEnable(long nativeRef);

    /**
     * setAnimation checks this to decide whether transition progress must be reset.
     */
    public boolean isRangeEnable() {
        return IsRangeEnable(getNativeRef());
    }


    /**
     * 设置片段切换图片是否已经缩放
     */
    private native void SetAlreadyScaled(long nativeRef, boolean alreadyScaled);

    public void setAlreadyScaled(boolean alreadyScaled) {
        SetAlreadyScaled(getNativeRef(), alreadyScaled);
    }

    public native void SetTrimRange(long nativeRef, TimeRange timeRange);

    public native void SetMarginMode(long nativeRef, int mode);

    public native int GetMarginMode(long nativeRef);

    public native void SetLevel(long nativeRef, int level);

    public native int GetLevel(long nativeRef);

    public native String GetAlias(long nativeRef);

    public native void SetAlias(long nativeRef, String alias);

    public native int GetPosition(long nativeRef);

    public native TimeRange GetContentRange(long nativeRef);

    public native int GetType(long nativeRef);

    public native void SetPosition(long nativeRef, int position);

    /**
     * Static so NativeClipComposite can read a range from its timeline handle without a NativeClip
     * instance.
     */
    public static native TimeRange GetTrimRange(long nativeRef);

    public native boolean GetEnable(long nativeRef);

    /**
     * Static for the same reason; NativeClipComposite passes a rate of Rational(1, frameRate)
     * through it.
     */
    public static native void SetFramerate(long nativeRef, Rational rational);

    public native Rational GetFramerate(long nativeRef);

    public native void SetEnable(long nativeRef, boolean enable);

    public native int GetID(long nativeRef);

    /**
     * Hands the handle to NativeClipFactory.releaseClip; mNativeRef keeps the same value
     * afterwards, so this object should not be used again.
     */
    public void release() {
        NativeClipFactory.releaseClip(getNativeRef());
    }

    /**
     * Int codes accepted by setMarginMode and returned by getMarginMode. The class is declared as
     * an inner class, but its constants are compile-time constants that can be read without an
     * instance.
     */
    public class NLEMarginMode {

        public static final int MARGIN_MODE_NONE = 0;
        public static final int MARGIN_MODE_BLANK = 1;
        public static final int MARGIN_MODE_BLACK = 2;
        public static final int MARGIN_MODE_REPEAT = 3;
        public static final int MARGIN_MODE_TILE = 4;
        public static final int MARGIN_MODE_CUSTOM = 5;
    }
}
