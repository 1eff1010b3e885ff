/*
 * Adapts an effect clip to a native effect clip. The path is read from the wrapped clip mClip.
 * Effect name, properties and release go to the native clip held by the ClipBridge base. The
 * transform accessors are stubs: getters return zero, null or false, and setters do nothing, so
 * transform values set through this bridge are not kept.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeEffectClip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;

import java.util.List;

/**
 * Effect 与 NativeEffectClip 间的桥接类
 */
public class EffectClipBridge extends ClipBridge<NativeEffectClip> implements IEffectClip {

    public static final String TAG = "EffectClipBridge";

    public EffectClipBridge(ClipBridgeManager manager, NativeEffectClip nativeClip, int mid) {
        super(manager, nativeClip, mid);
    }

    @Override
    public String getPath() {
        // Reads from the wrapped clip rather than the native one, which is how MediaClipBridge
        // compares filter paths on a bridge it built with a null native clip.
        return mClip.getPath();
    }

    @Override
    public void setPath(String path) {

    }

    @Override
    public double getTransformAngle() {
        return 0;
    }

    @Override
    public void setTransformAngle(double angle) {

    }

    @Override
    public PointF getTransformCenter() {
        return null;
    }

    @Override
    public void setTransformCenter(PointF center) {

    }

    @Override
    public boolean getTransformEnable() {
        return false;
    }

    @Override
    public void setTransformEnable(boolean transformEnable) {

    }

    @Override
    public boolean getTransformLocked() {
        return false;
    }

    @Override
    public void setTransformLocked(boolean transformLocked) {

    }

    @Override
    public SizeF getTransformScale() {
        return null;
    }

    @Override
    public void setTransformScale(SizeF scale) {

    }

    @Override
    public String getEffectName() {
        return getNativeClip().getEffectName();
    }

    @Override
    public void setEffectName(String effectName) {
        // Name and properties are written straight to the native clip and are not cached here, so
        // the getters return whatever the native side reports.
        getNativeClip().setEffectName(effectName);
    }

    @Override
    public List<EffectProp> getProperties() {
        return getNativeClip().getProperties();
    }

    @Override
    public void setProperties(List<EffectProp> properties) {
        getNativeClip().setProperties(properties);
    }

    @Override
    public void release() {
        // Releases the native clip directly instead of going through super.release().
        getNativeClip().release();
    }
}
