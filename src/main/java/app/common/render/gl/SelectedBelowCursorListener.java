/*
 * Copies decoder frames from an external OES texture into an owned RGBA 2D texture through a
 * framebuffer, so other GL code can sample an ordinary texture. All methods need the same current
 * GL context. init builds the program, texture and framebuffer, and updateTexture draws one frame
 * into the texture and records its timestamp. isSizeMatch tells callers whether init must run
 * again, and release frees the GL objects.
 */
package app.common.render.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import media.sdk.core.render.TextureRender;

/**
 * The video decoders' GL helper: copies the decoder's OES texture into a 2D texture of the frame
 * size (the visible part of a srcWidth x srcHeight buffer), remembering the pts of the copy.
 */
public class SelectedBelowCursorListener {
    private static final String VS = "attribute vec4 aPos;attribute vec2 aTex;uniform vec2 uScale;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex*uScale;}";
    private static final String FS = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;"
            + "varying vec2 vTex;uniform samplerExternalOES sTex;void main(){gl_FragColor=texture2D(sTex,vTex);}";

    private int mWidth;
    private int mHeight;
    /**
     * Share of the source buffer that the frame covers; the vertex shader multiplies texture
     * coordinates by these two values.
     */
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private int mProgram;
    private int mTextureId = -1;
    private int mFramebuffer;
    /**
     * -1 until a frame has been copied since the last init or release.
     */
    private long mTimestamp = -1;
    private FloatBuffer mQuad;

    public void init(int width, int height, int srcWidth, int srcHeight, boolean flipY) {
        mWidth = width;
        mHeight = height;
        // Example: height 1080 in a buffer of 1088 rows gives 1080/1088 ≈ 0.993, so sampling stops
        // before the last 8 rows; a source size of 0 keeps the scale at 1.
        mScaleX = srcWidth > 0 ? (float) width / srcWidth : 1f;
        mScaleY = srcHeight > 0 ? (float) height / srcHeight : 1f;
        float[] quad = TextureRender.QUAD.clone();
        if (flipY) {
            // Replaces every fourth value from index 3 with 1 minus it, mirroring those texture
            // coordinates (0 becomes 1) to flip the copy vertically.
            for (int i = 3; i < quad.length; i += 4) {
                quad[i] = 1 - quad[i];
            }
        }
        // A direct buffer in native order, because GL reads vertex data from native memory;
        // position(0) rewinds after the put so drawing starts at the first vertex.
        mQuad = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(quad).position(0);
        mProgram = TextureRender.program(VS, FS);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A null pixel pointer only allocates width x height storage for the framebuffer to render
        // into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFramebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTextureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mTimestamp = -1;
    }

    public boolean isSizeMatch(int width, int height) {
        return mWidth == width && mHeight == height;
    }

    public void updateTexture(int oesTextureId, long timestamp) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        // The viewport must match the texture size, otherwise the draw uses whatever viewport was
        // set last.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uScale"), mScaleX, mScaleY);
        TextureRender.drawQuad(mProgram, mQuad);
        // Restores the default framebuffer, so later drawing is not redirected into the texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mTimestamp = timestamp;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void release() {
        // Deletes only after an init; resetting the id to -1 makes a second release do nothing.
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{mFramebuffer}, 0);
            GLES20.glDeleteProgram(mProgram);
        }
        mTextureId = -1;
        mTimestamp = -1;
        mWidth = 0;
        mHeight = 0;
    }
}
