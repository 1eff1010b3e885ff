/*
 * Mirrors NLESvcRenderThread for the preview side. While nativeWaitSvcTask returns non-zero,
 * nativeSvc runs on the GL preview thread with the preview surface made current.
 */
package com.cydalin.jni;

import app.render.GlExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class NLESvcThread extends Thread {
    public static final String TAG = NLESvcThread.class.getSimpleName();

    public Callable<Void> nleSvcCallback = new Callable<Void>() {
        @Override
        public Void call() {
            GlExecutor.getInstance().getPreviewThread().getSurface().makeCurrent();
            nativeSvc();
            return null;
        }
    };

    @Override
    public void run() {
        while (0 != nativeWaitSvcTask()) {
            try {
                // Exceptions from one task are discarded; only a 0 from nativeWaitSvcTask ends
                // this thread.
                GlExecutor.getInstance().runOnPreviewThread(nleSvcCallback);
            } catch (ExecutionException | InterruptedException e) {
            }
        }
    }

    public static native int nativeWaitSvcTask();
    public static native void nativeSvc();
    public static native void nativeEnable(boolean enable);

    public void enable(boolean enable) {
        nativeEnable(enable);
    }
}
