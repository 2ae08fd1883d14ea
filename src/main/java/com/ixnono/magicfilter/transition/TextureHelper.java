package com.ixnono.magicfilter.transition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Uploads bitmaps as GL_TEXTURE_2D objects. Every call must run on a thread with a current GL
 * context.
 */
public class TextureHelper {
    private static final String TAG = "TextureHelper";

    public static int loadTexture(String imgPath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "loadTexture: ", e);
            return 0;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            Log.e(TAG, "loadTexture: ", e);
        }
        return loadTextureByBitmap(bitmap);
    }

    /**
     * Returns the new texture id, 0 if no texture could be generated, or -1 if the bitmap was
     * already recycled. The minifying filter samples mipmaps, so glGenerateMipmap must follow the
     * upload. Without it, the texture is incomplete when drawn smaller.
     */
    public static int loadTextureByBitmap(Bitmap bitmap) {
        int[] textureObjectIds = new int[1];
        GLES20.glGenTextures(1, textureObjectIds, 0);
        if (textureObjectIds[0] == 0) {
            Log.e(TAG, "loadTextureByBitmap: Could not generate a new OpenGL texture object.");
            return 0;
        }

        // Bind to the texture in OpenGL.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureObjectIds[0]);

        // 缩小的情况下使用三线性过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        // 放大的情况下使用双线性过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);


        // If the bitmap has been recycled, don't bother to push the image data in.
        if (bitmap.isRecycled()) {
            // -1 keeps this case apart from the 0 returned when generation fails.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, textureObjectIds, 0);
            return -1;
        }

        // Load in the texture from the Android Bitmap into OpenGL, which copies
        // it into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // 生成所有的映射层
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

        // Unbind the texture now that the data has been copied in.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The caller owns this texture; nothing here deletes it.
        return textureObjectIds[0];
    }

    /** Compiles the two shaders and links them into a new program; a shader that fails to compile is logged. */
    public static int loadProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
