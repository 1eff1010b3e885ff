/*
 * Wraps a native timeline handle that clips are added to and removed from. It also caches the
 * project width, height and frame rate on the Java side. Setters update the cache and push the
 * value to native code, and resetBaseInfo pushes the whole cache again. Clip release goes through
 * NativeClipFactory. Timeline-level reads and copies reuse NativeClip's static natives with the
 * timeline handle.
 */
package com.cydalin.jni;

import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

/**
 * Native 层和合成类的相关操作
 */
public class NativeClipComposite {
    public final long mNativeRef;
    public static final String TAG = "NativeClipComposite";

    /**
     * Leaves width, height and frameRate at 0; the four-argument constructor chains here and then
     * fills them in.
     */
    @Deprecated
    public NativeClipComposite(long nativeRef) {
        mNativeRef = nativeRef;
    }

    public long getNativeRef() {
        return mNativeRef;
    }

    public int width = 0;
    public int height = 0;
    public int frameRate = 0;

    public NativeClipComposite(long nativeRef, int width, int height, int frameRate) {
        this(nativeRef);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }


    public void addClip(NativeClip clip) {
        nativeAddClip(mNativeRef, clip.getNativeRef());
    }


    public void addClip(long clipRef) {
        nativeAddClip(mNativeRef, clipRef);
    }

    /**
     * 移除一个clip
     *
     * @param clip removed clip
     */
    public void removeClip(NativeClip clip) {
        // The native removal and update are skipped when the timeline handle is -1, but the clip
        // is released through NativeClipFactory in every case.
        if (mNativeRef != -1) {
            nativeRemoveClip(mNativeRef, clip.getNativeRef());
        }
        NativeClipFactory.releaseClip(clip.getNativeRef());
        if (mNativeRef != -1) {
            nativeUpdate(mNativeRef);
        }
    }

    /**
     * 移除一个clip
     *
     * @param clipRef removed clip ref
     */
    public void removeClip(long clipRef) {
        // Only detaches the handle from the timeline; unlike the NativeClip overload, it neither
        // releases the clip nor calls nativeUpdate.
        if (clipRef != -1) {
            nativeRemoveClip(mNativeRef, clipRef);
        }
    }

    /**
     * 移除全部的clip
     *
     * @param clipRef clip refs to release
     */
    public void removeAllClip(List<Long> clipRef) {
        // Listed clips are released first, then the timeline is emptied natively; when
        // CollectionUtils reports the list empty, only the release step is skipped.
        if (!CollectionUtils.isEmpty(clipRef)) {
            NativeClipFactory.releaseAllClip(clipRef);
        }

        nativeRemoveAllClip(mNativeRef);
    }

    private native void nativeAddClip(long timelineRef, long clipRef);

    private native void nativeRemoveClip(long timelineRef, long clipRef);

    private native void nativeRemoveAllClip(long timelineRef);

    public void resetBaseInfo() {
        NativeClipFactory.setProjectSize(this, width, height);
        // The rate is stored as a frame duration: frameRate 30 becomes Rational(1, 30).
        NativeClip.SetFramerate(getNativeRef(), new Rational(1, frameRate));
    }

    public void setEnable(int nLayer, boolean bEnable) {
        nativeSetEnable(getNativeRef(), nLayer, bEnable);
    }

    public native void nativeSetEnable(long timeline_ref, int nLayer, boolean bEnable);

    public boolean getEnable(int nLayer) {
        return nativeGetEnable(getNativeRef(), nLayer);
    }

    public native boolean nativeGetEnable(long timeline_ref, int nLayer);

    public void update() {
        nativeUpdate(mNativeRef);
    }
    public void setBackgroundColor(int bColor) {
        nativeSetBackgroundColor(mNativeRef, bColor);
    }

    private native void nativeSetBackgroundColor(long timeline_ref, int bColor);

    private native void nativeUpdate(long timelineRef);

    /**
     * 获取 trim range
     *
     * @return clip trim range
     */
    public TimeRange getContextRange() {
        // Reads the timeline's range through NativeClip's static GetTrimRange, passing the
        // timeline handle.
        return NativeClip.GetTrimRange(getNativeRef());
    }

    /**
     * 拷贝出一个新的时间线
     */
    public long cloneTimeline() {
        return NativeClip.Clone(getNativeRef(), true);
    }

    public void setProjectSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Unlike setProjectFrameRate, the size is pushed to native code even when it is unchanged.
        NativeClipFactory.setProjectSize(this, width, height);
    }


    public void setProjectFrameRate(int frameRate) {
        // An unchanged rate returns early, so no native call is made.
        if (this.frameRate == frameRate){
            return;
        }
        this.frameRate = frameRate;
        NativeClip.SetFramerate(getNativeRef(), new Rational(1, this.frameRate));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
