/*
 * Stand-in for libpanorama, the native stitcher behind PanoramicAlgorithm (no registry serves it).
 * It matches and blends nothing: it keeps a copy of each picture as it is added (an 8-bit BGR,
 * BGRA or grey Mat, as Imgcodecs.imread gives it) and joins the pictures side by side in the
 * order added, each scaled to the height of the first (the whole at most MAX_WIDTH wide), with
 * Bitmap and Canvas, then writes the join as a JPEG to the path given.
 */
package com.alnovel.panorama;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alnovel.objecttracking.PlainVision;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public final class PanoramaStandIn {
    private static final int MAX_WIDTH = 8192;
    /** null for a picture that could not be read */
    private static final List<Bitmap> pictures = new ArrayList<>();

    private PanoramaStandIn() {
    }

    public static synchronized void init() {
        for (Bitmap picture : pictures) {
            if (picture != null) picture.recycle();
        }
        pictures.clear();
    }

    public static synchronized void add(Mat frame) {
        if (frame.empty()) {
            pictures.add(null);
            return;
        }
        int[] pixels = PlainVision.fromMat(frame);
        for (int i = 0; i < pixels.length; i++) {
            int bgr = pixels[i];
            pixels[i] = 0xFF000000 | (bgr & 0xFF) << 16 | bgr & 0xFF00 | bgr >> 16 & 0xFF;
        }
        pictures.add(Bitmap.createBitmap(pixels, frame.cols(), frame.rows(), Bitmap.Config.ARGB_8888));
    }

    /**
     * @return 0 when the panorama was written, -1 when there was no picture, one could not be read
     * or the file could not be written
     */
    public static synchronized int getPano(String path) {
        if (pictures.isEmpty() || pictures.contains(null)) return -1;
        int height = pictures.get(0).getHeight();
        long width = 0;
        for (Bitmap picture : pictures) {
            width += (long) picture.getWidth() * height / picture.getHeight();
        }
        if (width > MAX_WIDTH) {
            height = Math.max(1, (int) (height * MAX_WIDTH / width));
        }
        int[] widths = new int[pictures.size()];
        int total = 0;
        for (int i = 0; i < widths.length; i++) {
            Bitmap picture = pictures.get(i);
            widths[i] = Math.max(1, (int) ((long) picture.getWidth() * height / picture.getHeight()));
            total += widths[i];
        }
        Bitmap pano = Bitmap.createBitmap(total, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pano);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0, x = 0; i < widths.length; x += widths[i++]) {
            canvas.drawBitmap(pictures.get(i), null, new Rect(x, 0, x + widths[i], height), paint);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return pano.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            pano.recycle();
        }
    }
}
