/*
 * Runs GL work on one looper thread that owns an EGL context, which is created during start() and
 * left current on an offscreen surface. Other threads hand it work through submit (blocking), post
 * (no waiting) or queueEvent (plain runnables, which can jump the queue). RenderHandler is bound
 * to the same looper and calls setWindowSurface when a preview surface arrives or leaves, so the
 * window surface is only created, made current and released on this thread.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A GL thread with its own EGL context (sharing sharedContext when given). It runs callables and
 * queued events on its looper; the preview thread also owns the window surface it draws to.
 */
public class GlRenderThread extends HandlerThread {
    private final EGLContext sharedContext;
    private final int flags;
    public EglCore eglCore;
    public EglWindowSurface windowSurface;
    private RenderHandler handler;

    public GlRenderThread(EGLContext sharedContext, int flags) {
        super("GlRenderThread-" + flags);
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    @Override
    public synchronized void start() {
        super.start();
        // getLooper() waits until the started thread has prepared its looper, so the handler
        // exists before submit below posts to it.
        handler = new RenderHandler(getLooper(), this);
        try {
            // Building the context inside submit makes it current on the GL thread itself. start()
            // returns only after this has finished, so getContext and getSurface can be used
            // afterwards.
            submit(() -> {
                eglCore = new EglCore(sharedContext, flags);
                eglCore.getOffscreenSurface().makeCurrent();
                return null;
            });
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("GL thread setup failed", e);
        }
    }

    public EGLContext getContext() {
        return eglCore == null ? null : eglCore.getContext();
    }

    public RenderHandler getHandler() {
        return handler;
    }

    /** The window surface when there is one, else the offscreen surface of the context. */
    public EglSurfaceBase getSurface() {
        // Needs eglCore, so this is only valid once start() has returned.
        return windowSurface != null ? windowSurface : eglCore.getOffscreenSurface();
    }

    void setWindowSurface(Object surface) {
        if (windowSurface != null) {
            // The offscreen surface is made current first, so the window surface is no longer
            // current when it is released.
            eglCore.getOffscreenSurface().makeCurrent();
            windowSurface.release();
            windowSurface = null;
        }
        if (surface instanceof Surface) {
            windowSurface = new EglWindowSurface(eglCore, (Surface) surface);
        } else if (surface instanceof SurfaceTexture) {
            windowSurface = new EglWindowSurface(eglCore, (SurfaceTexture) surface);
        }
        // With null or an object of another type, no window surface is made and the offscreen
        // surface becomes current again.
        getSurface().makeCurrent();
    }

    public <T> T submit(Callable<T> callable) throws InterruptedException, ExecutionException {
        // On the GL thread the task runs inline, because posting it and then waiting would block
        // the very looper that has to run it. Exceptions are wrapped to match what FutureTask.get
        // throws.
        if (Thread.currentThread() == this) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new ExecutionException(e);
            }
        }
        FutureTask<T> task = new FutureTask<>(callable);
        handler.post(task);
        return task.get();
    }

    public <T> void post(Callable<T> callable) {
        // Nothing waits on this task, so its result and any exception stay inside it.
        handler.post(new FutureTask<>(callable));
    }

    public void queueEvent(Runnable runnable, boolean atFront) {
        if (atFront) {
            handler.postAtFrontOfQueue(runnable);
        } else {
            handler.post(runnable);
        }
    }

    public EglWindowSurface createWindowSurface(Surface surface) {
        // The new surface is not stored in windowSurface, so the caller owns and releases it.
        return new EglWindowSurface(eglCore, surface);
    }
}
