package com.cydalin.jni.standin;

import app.render.GlExecutor;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import com.cydalin.jni.NLESvcRenderThread;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NLESvcRenderThread methods (see NleStore): keeps what is set and hands it back. */
@Implements(NLESvcRenderThread.class)
public class ShadowNLESvcRenderThread {
    @Implementation public static int nativeWaitSvcRenderTask() { return 0; }
    @Implementation public static void nativeSvcRender() { }
    @Implementation public static void nativeEnableRender(boolean p0) { }
}
