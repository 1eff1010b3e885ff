/*
 * Bundles one external-OES GL texture with the SurfaceTexture that fills it and the Surface a
 * producer draws into, plus an in-use flag for pooling and a new-frame flag. init creates all
 * three once while textureId is -1; markNewFrame raises the flag, and updateFrame latches the
 * latest image into the texture and lowers it. release frees the Surface, the SurfaceTexture and
 * the texture, then returns to the -1 state so init can build them again.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

public class FrameTexture {
    public boolean frameAvailable;
    public boolean inUse;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public int textureId;

    public FrameTexture() {
        // -1 marks that no GL texture exists yet; init and release both test for it.
        this.textureId = -1;
        this.surfaceTexture = null;
        this.surface = null;
        this.inUse = false;
        this.frameAvailable = false;
    }

    /**
     * Needs a current GL context on the calling thread. Generates one texture name, binds it as an
     * external-OES target, sets nearest minification, linear magnification and edge clamping on
     * both axes, then binds 0 again.
     */
    public static int createTexture() {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId = textureIds[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textureId;
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    public Surface getSurface() {
        return this.surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public boolean hasNewFrame() {
        return this.frameAvailable;
    }

    public boolean isInUse() {
        return this.inUse;
    }

    public void markNewFrame() {
        this.frameAvailable = true;
    }

    public void release() {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        if (-1 != this.textureId) {
            deleteTexture(this.textureId);
            this.textureId = -1;
        }
        this.inUse = false;
    }

    /**
     * updateTexImage must run on the thread whose GL context owns the texture; the flag is cleared
     * even when no SurfaceTexture exists.
     */
    public void updateFrame() {
        if (this.surfaceTexture != null) {
            this.surfaceTexture.updateTexImage();
        }
        this.frameAvailable = false;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setFrameListener(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener) {
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
        }
    }

    public void init(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener) {
        // A second call before release is ignored; a fresh build also clears inUse.
        if (-1 == this.textureId) {
            this.textureId = createTexture();
            this.surfaceTexture = new SurfaceTexture(this.textureId);
            this.surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
            this.surface = new Surface(this.surfaceTexture);
            this.inUse = false;
        }
    }
}
