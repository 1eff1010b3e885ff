/*
 * Runs a service loop that asks native code for render work. Each task runs on the GL render
 * thread with that thread's surface made current, and the loop ends when nativeWaitSvcRenderTask
 * returns 0.
 */
package com.cydalin.jni;

import app.render.GlExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class NLESvcRenderThread extends Thread {
    public static final String TAG = NLESvcRenderThread.class.getSimpleName();

    public Runnable nlesvcRunnable = new Runnable() {
        @Override
        public void run() {
            nativeSvcRender();
        }
    };

    public Callable<Void> nlesvcCallback = new Callable<Void>() {
        @Override
        public Void call() {
            // The render surface is made current first, so nativeSvcRender works in that GL
            // context.
            GlExecutor.getInstance().getRenderThread().getSurface().makeCurrent();
            nativeSvcRender();
            return null;
        }
    };

    @Override
    public void run() {
        while (0 != nativeWaitSvcRenderTask()) {
            try {
                // Failures of one task are dropped, so the loop keeps serving later tasks until
                // the wait returns 0.
                GlExecutor.getInstance().runOnRenderThread(nlesvcCallback);
            } catch (ExecutionException | InterruptedException e) {
            }
        }
    }

    public void enable(boolean enable) {
        nativeEnableRender(enable);
    }

    public static native int nativeWaitSvcRenderTask();

    public static native void nativeSvcRender();

    public static native void nativeEnableRender(boolean enable);
}
