/*
 * Java wrapper for a native effect clip: each getter and setter passes the handle held by
 * NativeClip to a private native method, reading or writing the effect name and its list of
 * EffectProp values.
 */
package com.cydalin.jni;

import com.cydalin.mid.base.EffectProp;

import java.util.List;

public class NativeEffectClip extends NativeClip {
    public static final String TAG = "NativeEffectClip";

    public NativeEffectClip(long handle) {
        super(handle);
    }

    public String getEffectName() {
        return nativeGetEffectName(getNativeRef());
    }

    public void setEffectName(String name) {
        nativeSetEffectName(getNativeRef(), name);
    }

    /**
     * The list is built by native code, and this wrapper keeps no copy of it.
     */
    public List<EffectProp> getProperties() {
        return nativeGetProperties(getNativeRef());
    }

    public void setProperties(List<EffectProp> properties) {
        nativeSetProperties(getNativeRef(), properties);
    }

    private native String nativeGetEffectName(long clipHandle);

    private native void nativeSetEffectName(long clipHandle, String name);

    private native List<EffectProp> nativeGetProperties(long clipHandle);

    private native void nativeSetProperties(long clipHandle, List<EffectProp> properties);
}
