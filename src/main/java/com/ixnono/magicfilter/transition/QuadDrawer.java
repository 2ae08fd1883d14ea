package com.ixnono.magicfilter.transition;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * What the drawers share: the sizes, the progress, and a GL program that draws a texture as the
 * picture, turned, scaled, moved and faded. The program is made at the first draw, on the GL
 * thread, and again after release.
 */
abstract class QuadDrawer implements IDrawer {
    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
            + "attribute vec2 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(uTexture, vTexCoord);\n"
            + "  gl_FragColor = vec4(color.rgb, color.a * uAlpha);\n"
            + "}\n";
    /** A square from -1 to 1, as a triangle strip; the bitmap's first row (t = 0) at the top. */
    private static final FloatBuffer POSITIONS = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    private static final FloatBuffer TEX_COORDS = floats(0, 1, 1, 1, 0, 0, 1, 0);

    protected int videoWidth, videoHeight, worldWidth, worldHeight;
    protected float progress;
    private int program;
    private final float[] matrix = new float[16];
    private final float[] projection = new float[16];

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void setWorldSize(int width, int height) {
        worldWidth = width;
        worldHeight = height;
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /**
     * Draws the texture as the picture, turned by angle degrees (anticlockwise), scaled, moved by
     * dx, dy pixels and with the alpha.
     */
    protected void drawTexture(int textureId, boolean encoder, float angle, float scale, float dx, float dy, float alpha) {
        if (program == 0) {
            program = TextureHelper.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        // Half sizes of the picture in pixels: fitted into the surface, or filling it.
        float fit = Math.min(worldWidth / (float) videoWidth, worldHeight / (float) videoHeight);
        float fill = Math.max(worldWidth / (float) videoWidth, worldHeight / (float) videoHeight);
        float zoom = encoder ? fill : fit;
        Matrix.orthoM(projection, 0, -worldWidth / 2f, worldWidth / 2f, -worldHeight / 2f, worldHeight / 2f, -1, 1);
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, dx, dy, 0);
        Matrix.rotateM(matrix, 0, angle, 0, 0, 1);
        Matrix.scaleM(matrix, 0, scale * zoom * videoWidth / 2f, scale * zoom * videoHeight / 2f, 1);
        Matrix.multiplyMM(matrix, 0, projection, 0, matrix.clone(), 0);

        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, POSITIONS);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, TEX_COORDS);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
