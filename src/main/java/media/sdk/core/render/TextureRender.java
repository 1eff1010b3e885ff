/*
 * Compiles a pass-through shader pair once in init(), keeps a direct buffer holding a full-screen
 * quad, and in drawFrame binds the given texture to unit 0 and draws the quad. init() must run on
 * a thread with a current GL context before drawFrame is called, and release() frees the program.
 */
package media.sdk.core.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Draws a 2D texture over the whole current surface (the encoder's input surface). */
public class TextureRender {
    private static final String VS = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex;}";
    private static final String FS = "precision mediump float;varying vec2 vTex;uniform sampler2D sTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";
    /**
     * Four vertices of x, y, u, v: positions span clip space -1..1 and texture coordinates span
     * 0..1, so (-1,-1) samples (0,0) and (1,1) samples (1,1).
     */
    public static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private int mProgram;
    private FloatBuffer mQuad;

    public void init() {
        // GL reads client-side vertex data only from direct, native-order memory; 16 floats at 4
        // bytes each make 64 bytes.
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding to 0 leaves the buffer ready for drawQuad.
        mQuad.put(QUAD).position(0);
        mProgram = program(VS, FS);
    }

    /** Compiles and links a program of the two shader sources. */
    public static int program(String vs, String fs) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, vs));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fs));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void drawFrame(int textureId, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sampler sTex is never set, so it keeps its default of unit 0, which is why the
        // texture is bound to GL_TEXTURE0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        drawQuad(mProgram, mQuad);
    }

    /** Draws the strip of four x, y, u, v vertices with the program's aPos and aTex. */
    public static void drawQuad(int program, FloatBuffer quad) {
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // A stride of 16 bytes is one vertex of four floats; starting the buffer at float 2 makes
        // aTex read the u, v half of each vertex.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        // A strip of four vertices forms two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            // Zeroing the handle makes a second release() do nothing.
            mProgram = 0;
        }
    }
}
