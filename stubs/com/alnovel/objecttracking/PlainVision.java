/*
 * Part of the stand-ins for the native vision engines that no registry serves (the tracker of
 * libobject_tracking, the mimetro face SDK's detector, the TensorFlow Lite model, the panorama
 * stitcher): the plain means they share. A frame is an array of 0xRRGGBB pixels, row by row.
 */
package com.alnovel.objecttracking;

import org.opencv.core.Mat;

public final class PlainVision {
    /** Summed difference of the three colour values (0..765) from which two pixels differ clearly. */
    public static final int CLEAR_DIFFERENCE = 96;
    /** At least 1/400 of a frame must differ from its border for an object to be found. */
    private static final int MIN_AREA_DIVISOR = 400;

    private PlainVision() {
    }

    public static int difference(int a, int b) {
        return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF))
                + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    /**
     * Takes the mean colour of the frame's outermost ring of pixels as the background and finds
     * the pixels that differ clearly from it.
     *
     * @return left, top, right, bottom (right and bottom exclusive) and the number of differing
     * pixels, or null when too few differ
     */
    public static int[] findObject(int[] pixels, int width, int height) {
        if (width < 3 || height < 3) return null;
        long red = 0, green = 0, blue = 0;
        int count = 0;
        for (int y = 0; y < height; y++) {
            int step = y == 0 || y == height - 1 ? 1 : width - 1;
            for (int x = 0; x < width; x += step) {
                int pixel = pixels[y * width + x];
                red += pixel >> 16 & 0xFF;
                green += pixel >> 8 & 0xFF;
                blue += pixel & 0xFF;
                count++;
            }
        }
        int background = (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
        int left = width, top = height, right = -1, bottom = -1, differing = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (difference(pixels[y * width + x], background) >= CLEAR_DIFFERENCE) {
                    differing++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if ((long) differing * MIN_AREA_DIVISOR < (long) width * height) return null;
        return new int[]{left, top, right + 1, bottom + 1, differing};
    }

    /**
     * The pixels of an 8-bit Mat with 1, 3 or 4 channels, its first three channels packed in their
     * own order (RGB for the tracking frames, BGR for Imgcodecs.imread) and the fourth left out.
     */
    public static int[] fromMat(Mat mat) {
        int width = mat.cols(), height = mat.rows(), channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0, o = 0; i < pixels.length; i++, o += channels) {
            pixels[i] = channels < 3 ? (data[o] & 0xFF) * 0x010101
                    : (data[o] & 0xFF) << 16 | (data[o + 1] & 0xFF) << 8 | data[o + 2] & 0xFF;
        }
        return pixels;
    }
}
