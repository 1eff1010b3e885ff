/*
 * Process-wide holder of two GL worker threads: a preview thread made first, and a render thread
 * made with the preview thread's EGL context and the recordable flag. start builds both once under
 * lock, and release quits them so start can build them again. Surface changes reach the preview
 * thread's RenderHandler as messages 1 and 2 carrying width, height and the surface, with the
 * shared RenderOutput installed as its listener first. Callables can be run or posted on either
 * thread, and surface lifecycle codes fan out to registered SurfaceListeners.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import media.surface.SurfaceListener;

public class GlExecutor {
    /**
     * Set only inside start under lock and cleared by release, so start builds threads at most
     * once between releases.
     */
    public volatile boolean started;
    public GlRenderThread previewThread;
    public GlRenderThread renderThread;
    public List<SurfaceListener> listeners;
    /**
     * Guards start and release; wakeWaiters notifies anything waiting on it.
     */
    public final Object lock;
    /**
     * Shared render state, installed as the handler's listener before each surface update and read
     * by postRunnable.
     */
    public RenderOutput state;

    public GlExecutor() {
        started = false;
        listeners = new ArrayList();
        lock = new Object();
        state = new RenderOutput();
    }

    /* synthetic */ public GlExecutor(GlExecutorAccess access) {
        this();
    }

    public static GlExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The instance is built when this holder class is first touched, which the JVM does once and
     * thread-safely.
     */
    public static class SingletonHolder {
        public static final GlExecutor instance = new GlExecutor((GlExecutorAccess) null);

        public static GlExecutor getInstance() {
            return instance;
        }
    }

    public EGLContext getEglContext() {
        return getPreviewThread().getContext();
    }

    public RenderHandler getMessageHandler() {
        GlRenderThread preThread = getPreviewThread();
        return preThread != null ? preThread.getHandler() : null;
    }

    public GlRenderThread getPreviewThread() {
        return this.previewThread;
    }

    public RenderOutput getState() {
        return this.state;
    }

    public GlRenderThread getRenderThread() {
        return this.renderThread;
    }

    public void wakeWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public void start() {
        synchronized (this.lock) {
            if (!this.started) {
                startThreads();
                this.started = true;
            }
        }
    }

    /**
     * The render thread is created with the preview thread's EGL context and only when the preview
     * thread exposes a handler; exceptions are printed rather than thrown.
     */
    public final void startThreads() {
        try {
            this.previewThread = new GlRenderThread(null, 2);
            this.previewThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RenderHandler handler = getMessageHandler();
        EGLContext eglContext = getEglContext();
        if (handler != null) {
            try {
                this.renderThread = new GlRenderThread(eglContext, EglCore.FLAG_RECORDABLE);
                this.renderThread.start();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public final void sendStateToRenderer() {
        RenderHandler handler = getMessageHandler();
        if (handler != null) {
            handler.setListener(this.state);
        }
    }

    /**
     * Duplicates by equals are ignored, so a listener gets each event once.
     */
    public void addListener(SurfaceListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(SurfaceListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    public void clearListeners() {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            this.listeners.clear();
        }
    }

    public void requestPreviewDraw() {
        getPreviewThread().getSurface().swapBuffersIfDirty();
    }

    /**
     * Returns whatever the preview thread's submit yields for the callable; with no preview thread
     * it throws IllegalStateException instead of running the call inline.
     */
    public <T> T runOnPreviewThread(Callable<T> callable) throws InterruptedException, ExecutionException {
        GlRenderThread preThread = getPreviewThread();
        if (preThread != null) {
            return preThread.submit(callable);
        }
        throw new IllegalStateException("Non gles preview thread");
    }

    public <T> T runOnRenderThread(Callable<T> callable) throws InterruptedException, ExecutionException {
        GlRenderThread thread = getRenderThread();
        if (thread != null) {
            return thread.submit(callable);
        }
        throw new IllegalStateException("Non gles thread");
    }

    /**
     * Counterpart of runOnRenderThread that returns nothing; a missing render thread still throws.
     */
    public <T> void postOnRenderThread(Callable<T> callable) {
        final GlRenderThread thread = getRenderThread();
        if (thread != null) {
            thread.post(callable);
            return;
        }
        throw new IllegalStateException("Non gles thread");
    }

    public EglWindowSurface createSurfaceTarget(Surface surface) {
        GlRenderThread thread = getRenderThread();
        if (thread != null) {
            return thread.createWindowSurface(surface);
        }
        throw new IllegalStateException("Non gles thread");
    }

    /**
     * Only Surface and SurfaceTexture are accepted; anything else throws. The state listener is
     * set before message 1 (arg1 width, arg2 height, obj surface) is queued, so the handler has it
     * when the message is handled; with no handler the call is dropped silently.
     */
    public void updateSurface(Object surface, int width, int height) {
        if ((surface instanceof Surface) || (surface instanceof SurfaceTexture)) {
            Handler handler = getMessageHandler();
            if (handler != null) {
                sendStateToRenderer();
                handler.sendMessage(handler.obtainMessage(1, width, height, surface));
                return;
            }
            return;
        }
        throw new RuntimeException("invalid surface: " + surface);
    }

    /**
     * Returns false, without queuing, when the runnable is null, the preview thread is missing or
     * dead, or state is not rendering; atFront is passed through to queueEvent.
     */
    public boolean postRunnable(final Runnable runnable, final boolean atFront) {
        if (!(runnable == null || getPreviewThread() == null || !getPreviewThread().isAlive() || !getState().isRendering())) {
            getPreviewThread().queueEvent(runnable, atFront);
            return true;
        }
        return false;
    }

    /**
     * Same checks as updateSurface, but sends message 2 and does not reinstall the state listener.
     */
    public void removeSurface(Object surface, int width, int height) {
        if ((surface instanceof Surface) || (surface instanceof SurfaceTexture)) {
            RenderHandler handler = getMessageHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2, width, height, surface));
                return;
            }
            return;
        }
        throw new RuntimeException("invalid surface: " + surface);
    }

    /**
     * Iterates over a copy so listeners may add or remove themselves during a callback; null
     * entries and codes outside 0 to 3 are skipped. Codes: 0 created and 1 changed (both with
     * width and height), 2 destroyed, 3 updated.
     */
    public void dispatchSurfaceEvent(int event, int width, int height) {
        for (SurfaceListener surfaceListener : new ArrayList<>(this.listeners)) {
            if (surfaceListener != null) {
                switch (event) {
                    case 0:
                        surfaceListener.onSurfaceCreated(width, height);
                        continue;
                    case 1:
                        surfaceListener.onSurfaceChanged(width, height);
                        continue;
                    case 2:
                        surfaceListener.onSurfaceDestroy();
                        continue;
                    case 3:
                        surfaceListener.onSurfaceUpdate();
                        continue;
                }
            }
        }
    }
    public <T> T runSync(Callable<T> callable) throws InterruptedException, ExecutionException {
        return runOnRenderThread(callable);
    }

    /**
     * Leaves exactly this one listener registered, dropping all others.
     */
    public void setSurfaceMonitor(SurfaceListener listener) {
        clearListeners();
        addListener(listener);
    }

    /** Ends both GL threads when an editor screen closes; the next start() makes new ones. */
    public void release() {
        synchronized (this.lock) {
            // Nulling the fields makes the run, post and createSurfaceTarget calls throw
            // IllegalStateException until start runs again.
            if (renderThread != null) renderThread.quitSafely();
            if (previewThread != null) previewThread.quitSafely();
            renderThread = previewThread = null;
            started = false;
        }
    }

    /**
     * Exposes the render thread's EglCore; start must have run first.
     */
    public EglCore getEglCore() {
        return getRenderThread().eglCore;
    }

}
