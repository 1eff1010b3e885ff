package com.cydalin.jni.standin;

import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.utils.CollectionUtils;
import java.util.List;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeClipComposite methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeClipComposite.class)
public class ShadowNativeClipComposite {
    @Implementation public void nativeAddClip(long p0, long p1) { NleStore.addClip(p0, p1); }
    @Implementation public void nativeRemoveClip(long p0, long p1) { NleStore.removeClip(p0, p1); }
    @Implementation public void nativeRemoveAllClip(long p0) { NleStore.removeAllClips(p0); }
    @Implementation public void nativeSetEnable(long p0, int p1, boolean p2) { NleStore.set(p0, "Enable" + p1, p2); }
    @Implementation public boolean nativeGetEnable(long p0, int p1) { return NleStore.get(p0, "Enable" + p1, boolean.class, true); }
    @Implementation public void nativeSetBackgroundColor(long p0, int p1) { NleStore.set(p0, "BackgroundColor", p1); }
    @Implementation public void nativeUpdate(long p0) { }
}
