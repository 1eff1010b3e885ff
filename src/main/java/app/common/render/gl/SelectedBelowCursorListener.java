package app.common.render.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The video decoders' GL helper: copies the decoder's OES texture into a 2D texture of the frame
 * size (the visible part of a srcWidth x srcHeight buffer), remembering the pts of the copy.
 */
public class SelectedBelowCursorListener {
    private static final String VS = "attribute vec4 aPos;attribute vec2 aTex;uniform vec2 uScale;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex*uScale;}";
    private static final String FS = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;"
            + "varying vec2 vTex;uniform samplerExternalOES sTex;void main(){gl_FragColor=texture2D(sTex,vTex);}";
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private int mWidth;
    private int mHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private int mProgram;
    private int mTextureId = -1;
    private int mFramebuffer;
    private long mTimestamp = -1;
    private FloatBuffer mQuad;

    public void init(int width, int height, int srcWidth, int srcHeight, boolean flipY) {
        mWidth = width;
        mHeight = height;
        mScaleX = srcWidth > 0 ? (float) width / srcWidth : 1f;
        mScaleY = srcHeight > 0 ? (float) height / srcHeight : 1f;
        mQuad = quad(flipY);
        mProgram = program(VS, FS);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFramebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTextureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mTimestamp = -1;
    }

    /** The whole-surface quad (x, y, s, t a corner), its t flipped when flipY. */
    public static FloatBuffer quad(boolean flipY) {
        float[] quad = QUAD.clone();
        if (flipY) {
            for (int i = 3; i < quad.length; i += 4) {
                quad[i] = 1 - quad[i];
            }
        }
        FloatBuffer buffer = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(quad).position(0);
        return buffer;
    }

    public static int program(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    /** Draws quad through the program's aPos and aTex attributes (the caller binds the texture). */
    public static void drawQuad(int program, FloatBuffer quad) {
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public boolean isSizeMatch(int width, int height) {
        return mWidth == width && mHeight == height;
    }

    public boolean matchesSize(int width, int height) {
        return isSizeMatch(width, height);
    }

    public void updateTexture(int oesTextureId, long timestamp) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uScale"), mScaleX, mScaleY);
        drawQuad(mProgram, mQuad);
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
