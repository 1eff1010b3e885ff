package media.sdk.core.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.common.render.gl.SelectedBelowCursorListener;

/** Draws a 2D texture over the whole current surface (the encoder's input surface). */
public class TextureRender {
    private static final String VS = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex;}";
    private static final String FS = "precision mediump float;varying vec2 vTex;uniform sampler2D sTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";

    private int mProgram;
    private FloatBuffer mQuad;

    public void init() {
        mQuad = SelectedBelowCursorListener.quad(false);
        mProgram = SelectedBelowCursorListener.program(VS, FS);
    }

    public void drawFrame(int textureId, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        SelectedBelowCursorListener.drawQuad(mProgram, mQuad);
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
