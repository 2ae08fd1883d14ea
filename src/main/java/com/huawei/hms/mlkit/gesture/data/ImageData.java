package com.huawei.hms.mlkit.gesture.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

/**
 * To provide parameters of a to-be-detected image.
 */
@KeepOriginal
public class ImageData {
    private static final String TAG = "ImageData";

    private byte[] buffer;
    private int format;
    private int height;
    private int width;
    private int rotation;
    private Bitmap bitmap = null;

    /**
     * Keeps a private copy of the frame bytes so later changes to the caller's array do not reach
     * the detector. The bitmap is kept by reference.
     */
    private ImageData(byte[] byteBuffer, int width, int height, int rotation, int format, Bitmap bitmap) {
        if (byteBuffer != null) {
            this.buffer = Arrays.copyOf(byteBuffer, byteBuffer.length);
        }
        this.height = height;
        this.width = width;
        this.format = format;
        this.rotation = rotation;
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Creates and returns an <b>ImageData</b> instance from frame data.
     *
     * @param buffer stores the frame image data to be processed. The buffer is copied.
     * @param width indicates the image width of the to-be-detected frame, in pixel.
     * @param height indicates the image height of to-be-detected frame, in pixel.
     * @param rotation indicates the rotation direction of the frame.
     * @param format indicates the format of the byte array.
     * @param bitmap optional bitmap of the image.
     * @return ImageData of frame, or null if the buffer is null.
     */
    public static ImageData createFromFrame(byte[] buffer, int width, int height, int rotation, int format,
        Bitmap bitmap) {
        // A null buffer gives a null result instead of an instance. Width, height, rotation and
        // format are stored without any check.
        if (buffer == null) {
            Log.e(TAG, "Create gesture ImageData failed, byte array is null!");
            return null;
        }
        return new ImageData(buffer, width, height, rotation, format, bitmap);
    }

    /**
     * Obtains the image data to be detected.
     *
     * @return byte[] Returns a copy of the image data to be detected, or an empty array if there is none.
     */
    public byte[] getBuffer() {
        // Every call allocates a fresh copy, so callers may change the result freely, but each
        // call costs a full frame copy.
        return this.buffer == null ? new byte[0] : Arrays.copyOf(this.buffer, this.buffer.length);
    }

    /**
     * Obtains the frame format of the to-be-detected image data.
     *
     * @return Frame format of the to-be-detected image data.
     */
    public int getFormat() {
        return format;
    }

    /**
     * Obtains the height of the to-be-detected image.
     *
     * @return Height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Obtains the rotation direction of the image.
     *
     * @return Rotation direction.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Obtains the width of the to-be-detected image.
     *
     * @return Width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the same bitmap that was passed in, which may be null. It is not copied.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
