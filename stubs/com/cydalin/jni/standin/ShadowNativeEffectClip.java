package com.cydalin.jni.standin;

import com.cydalin.mid.base.EffectProp;
import java.util.List;
import com.cydalin.jni.NativeEffectClip;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeEffectClip methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeEffectClip.class)
public class ShadowNativeEffectClip extends ShadowNativeClip {
    @Implementation public String nativeGetEffectName(long p0) { return NleStore.get(p0, "EffectName", String.class, null); }
    @Implementation public void nativeSetEffectName(long p0, String p1) { NleStore.set(p0, "EffectName", p1); }
    @Implementation public List<EffectProp> nativeGetProperties(long p0) { return NleStore.get(p0, "Properties", List.class, null); }
    @Implementation public void nativeSetProperties(long p0, List<EffectProp> p1) { NleStore.set(p0, "Properties", p1); }
}
