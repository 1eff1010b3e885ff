package com.cydalin.jni.standin;

import app.render.GlExecutor;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import com.cydalin.jni.NLESvcThread;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NLESvcThread methods (see NleStore): keeps what is set and hands it back. */
@Implements(NLESvcThread.class)
public class ShadowNLESvcThread {
    @Implementation public static int nativeWaitSvcTask() { return 0; }
    @Implementation public static void nativeSvc() { }
    @Implementation public static void nativeEnable(boolean p0) { }
}
