/*
 * Wraps one EGLSurface of an EglCore and delegates to it, tracking whether new drawing is waiting
 * to be shown.
 */
package app.render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/** An EGL surface (window or pbuffer) of an EglCore. */
public class EglSurfaceBase {
    public final EglCore eglCore;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * volatile so a mark set on one thread is seen by the thread that swaps.
     */
    private volatile boolean dirty;

    public EglSurfaceBase(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void createWindowSurface(Object surface) {
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void createOffscreenSurface(int width, int height) {
        eglSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        // Cleared before the swap, so a mark made during the swap is kept for the next one.
        dirty = false;
        return eglCore.swapBuffers(eglSurface);
    }

    /** Marks that new content was drawn, so the next swapBuffersIfDirty shows it. */
    public void markDirty() {
        dirty = true;
    }

    /** Swaps only when something was drawn since the last swap. */
    public boolean swapBuffersIfDirty() {
        // Returns false without swapping when nothing was marked.
        return dirty && swapBuffers();
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void releaseSurface() {
        eglCore.releaseSurface(eglSurface);
        // Reset so the object no longer refers to the destroyed surface.
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public void release() {
        releaseSurface();
    }
}
