/*
 * Carries one frame's bytes, size, rotation and pixel format, optionally with a bitmap, for
 * keypoint detection. Callers get instances only through the static factory, which refuses a null
 * byte array. The byte array is copied when stored and again on every read, so neither the caller
 * nor a reader can change the stored bytes. The bitmap is kept by reference.
 */
package com.huawei.hms.mlkit.handkeypoint.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
public class ImageData {
    private static final String TAG = "ImageData";
    /**
     * The original image data
     */
    private byte[] buffer;

    /**
     * Image width
     */
    private int width;

    /**
     * Image height
     */
    private int height;

    /**
     * Image rotation angle
     */
    private int rotation;

    /**
     * Pixel format
     */
    private int format;

    /**
     * Pass image information using bitmap
     */
    private Bitmap bitmap;

    private ImageData(byte[] buffer, int width, int height, int rotation, int format, Bitmap bitmap) {
        if (buffer != null) {
            this.buffer = Arrays.copyOf(buffer, buffer.length);
        }
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Returns null after logging when buffer is null, so callers must check the result before
     * using it.
     */
    public static ImageData createFromFrame(byte[] buffer, int width, int height, int rotation, int format, Bitmap bitmap) {
        if (buffer == null) {
            Log.e(TAG, "Create ImageData failed, byte array is null!");
            return null;
        }
        return new ImageData(buffer, width, height, rotation, format, bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns an empty array rather than null when no buffer is stored; otherwise it returns a
     * fresh copy on each call.
     */
    public byte[] getBuffer() {
        if(buffer == null){
            return new byte[0];
        }
        return Arrays.copyOf(buffer, buffer.length);
    }

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }
}
