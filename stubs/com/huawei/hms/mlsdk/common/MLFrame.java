/*
 * Replacement for com.huawei.hms.mlsdk.common.MLFrame of the HMS ML Kit base (not served): a picture
 * to analyse, with its size, format and rotation (Property). Frames are made from bitmaps.
 */
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class MLFrame {
    private Bitmap mBitmap;
    private ByteBuffer mByteBuffer;
    private final Property mProperty;

    private MLFrame(Bitmap bitmap, ByteBuffer byteBuffer, Property property) {
        mBitmap = bitmap;
        mByteBuffer = byteBuffer;
        mProperty = property;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap, null,
                new Property(bitmap.getWidth(), bitmap.getHeight(), Property.FORMAT_BITMAP, Property.SCREEN_FIRST_QUADRANT));
    }

    /** Readies the frame for analysis: its bitmap in ARGB_8888. */
    public void initialize() {
        if (mBitmap != null && mBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /**
     * The same picture, with its pixels as a byte buffer (ARGB_8888, 4 bytes a pixel) when
     * withBytes, and as the bitmap when withBitmap.
     */
    public MLFrame getFrame(boolean withBytes, boolean withBitmap) {
        ByteBuffer bytes = mByteBuffer;
        if (withBytes && bytes == null && mBitmap != null) {
            bytes = ByteBuffer.allocate(mBitmap.getByteCount());
            mBitmap.copyPixelsToBuffer(bytes);
            bytes.rewind();
        }
        return new MLFrame(withBitmap ? mBitmap : null, withBytes ? bytes : null, mProperty);
    }

    public Property acquireProperty() {
        return mProperty;
    }

    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    public Bitmap readBitmap() {
        return mBitmap;
    }

    public static class Property {
        /** The pixels are in the frame's bitmap. */
        public static final int FORMAT_BITMAP = -1;
        /** Upright: no rotation. */
        public static final int SCREEN_FIRST_QUADRANT = 0;

        private final int mWidth;
        private final int mHeight;
        private final int mFormatType;
        private final int mQuadrant;

        Property(int width, int height, int formatType, int quadrant) {
            mWidth = width;
            mHeight = height;
            mFormatType = formatType;
            mQuadrant = quadrant;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getFormatType() {
            return mFormatType;
        }

        /** The rotation, in quarter turns. */
        public int getQuadrant() {
            return mQuadrant;
        }
    }
}
