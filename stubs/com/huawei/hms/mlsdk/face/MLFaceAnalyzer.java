/*
 * Stand-in for com.huawei.hms.mlsdk.face.MLFaceAnalyzer of the HMS ML Kit face module, whose trained
 * face detector (an ML service) isn't rebuilt here. This plain analyzer takes the colour of the
 * frame's outer border as the background and reports one "face": the box around the pixels that
 * differ clearly from it, when they are at least 1/400 of the frame. It estimates no face features.
 */
package com.huawei.hms.mlsdk.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLFaceAnalyzer extends MLAnalyzer<MLFace> {
    /** Summed difference of the red, green and blue values (0..765) from which a pixel differs clearly. */
    private static final int CLEAR_DIFFERENCE = 96;
    private static final int MIN_AREA_DIVISOR = 400;

    private final MLFaceAnalyzerSetting mSetting;

    public MLFaceAnalyzer(MLFaceAnalyzerSetting setting) {
        mSetting = setting;
    }

    @Override
    public SparseArray<MLFace> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        SparseArray<MLFace> faces = new SparseArray<>();
        Bitmap bitmap = frame.readBitmap();
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return faces;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // the background: the mean colour of the outermost ring of pixels
        long red = 0, green = 0, blue = 0;
        int count = 0;
        for (int y = 0; y < height; y++) {
            int step = y == 0 || y == height - 1 ? 1 : width - 1;
            for (int x = 0; x < width; x += step) {
                int pixel = pixels[y * width + x];
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        int backgroundRed = (int) (red / count);
        int backgroundGreen = (int) (green / count);
        int backgroundBlue = (int) (blue / count);

        int step = mSetting.getPerformanceType() == MLFaceAnalyzerSetting.TYPE_SPEED ? 2 : 1;
        int left = width, top = height, right = -1, bottom = -1, differing = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int pixel = pixels[y * width + x];
                int difference = Math.abs(Color.red(pixel) - backgroundRed) + Math.abs(Color.green(pixel) - backgroundGreen)
                        + Math.abs(Color.blue(pixel) - backgroundBlue);
                if (difference >= CLEAR_DIFFERENCE) {
                    differing++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if ((long) differing * step * step * MIN_AREA_DIVISOR >= (long) width * height) {
            faces.put(0, new MLFace(new Rect(left, top, right + 1, bottom + 1), new MLFaceFeature(0, 0.5f)));
        }
        return faces;
    }
}
