/*
 * Wraps an EGL window surface, created through EglSurfaceBase on a given EglCore, around either an
 * Android Surface or a SurfaceTexture, and remembers which one it was built from so callers can
 * match it later.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class EglWindowSurface extends EglSurfaceBase {
    public SurfaceTexture surfaceTexture = null;
    public Surface surface;

    public EglWindowSurface(EglCore eglCore, Surface surface) {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
    }

    public EglWindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        this.surfaceTexture = surfaceTexture;
        createWindowSurface(surfaceTexture);
    }

    /**
     * With a stored SurfaceTexture this compares by equals; with none, it is true only when the
     * argument is null too.
     */
    public boolean matchesTexture(SurfaceTexture surfaceTexture) {
        if (this.surfaceTexture != null) {
            return this.surfaceTexture.equals(surfaceTexture);
        }
        return this.surfaceTexture == surfaceTexture;
    }

    @Override
    public void release() {
        releaseSurface();
        if (this.surface != null) {
            this.surface = null;
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture = null;
        }
    }
}
