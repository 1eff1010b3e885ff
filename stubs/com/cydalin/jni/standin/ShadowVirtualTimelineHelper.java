package com.cydalin.jni.standin;

import androidx.annotation.Keep;
import com.cydalin.jni.VirtualTimelineHelper;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's VirtualTimelineHelper methods (see NleStore): keeps what is set and hands it back. */
@Implements(VirtualTimelineHelper.class)
public class ShadowVirtualTimelineHelper {
    @Implementation public static long nativeCreateVirtualTimeline(String p0) { return NleStore.createTimeline(0, 0, 0); }
}
