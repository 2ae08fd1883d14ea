/*
 * Stand-in for the native tracker of libobject_tracking, the library behind ObjectTracking's native
 * methods (no registry serves it). It follows the target by plain means: opening takes the mean
 * colour of the middle half of the given rect as the target's colour; each frame then looks for
 * the pixels of that colour (PlainVision.CLEAR_DIFFERENCE) in the last rect grown by its own size
 * on every side, and their bounding box becomes the tracked rect. With fewer of them than a
 * quarter of that middle area the target is lost (no rect) until it shows again in the window.
 */
package com.alnovel.objecttracking;

import org.opencv.core.Mat;

public final class ObjectTrackingStandIn {
    private static int target;
    private static int minPixels;
    private static int[] rect;
    private static boolean found;

    private ObjectTrackingStandIn() {
    }

    public static synchronized void open(Mat frame, int x, int y, int width, int height) {
        int frameWidth = frame.cols(), frameHeight = frame.rows();
        int[] pixels = PlainVision.fromMat(frame);
        x = clamp(x, 0, frameWidth - 1);
        y = clamp(y, 0, frameHeight - 1);
        width = clamp(width, 1, frameWidth - x);
        height = clamp(height, 1, frameHeight - y);
        int left = x + width / 4, top = y + height / 4;
        int right = Math.max(left + 1, x + width * 3 / 4), bottom = Math.max(top + 1, y + height * 3 / 4);
        long red = 0, green = 0, blue = 0;
        for (int row = top; row < bottom; row++) {
            for (int col = left; col < right; col++) {
                int pixel = pixels[row * frameWidth + col];
                red += pixel >> 16 & 0xFF;
                green += pixel >> 8 & 0xFF;
                blue += pixel & 0xFF;
            }
        }
        int area = (right - left) * (bottom - top);
        target = (int) (red / area) << 16 | (int) (green / area) << 8 | (int) (blue / area);
        minPixels = Math.max(1, area / 4);
        rect = new int[]{x, y, width, height};
        found = true;
    }

    /**
     * @return whether the target was found in this frame
     */
    public static synchronized boolean process(Mat frame) {
        if (rect == null) return false;
        int frameWidth = frame.cols(), frameHeight = frame.rows();
        int[] pixels = PlainVision.fromMat(frame);
        int fromX = Math.max(0, rect[0] - rect[2]), toX = Math.min(frameWidth, rect[0] + 2 * rect[2]);
        int fromY = Math.max(0, rect[1] - rect[3]), toY = Math.min(frameHeight, rect[1] + 2 * rect[3]);
        int left = toX, top = toY, right = -1, bottom = -1, count = 0;
        for (int row = fromY; row < toY; row++) {
            for (int col = fromX; col < toX; col++) {
                if (PlainVision.difference(pixels[row * frameWidth + col], target) < PlainVision.CLEAR_DIFFERENCE) {
                    count++;
                    left = Math.min(left, col);
                    top = Math.min(top, row);
                    right = Math.max(right, col);
                    bottom = Math.max(bottom, row);
                }
            }
        }
        found = count >= minPixels;
        if (found) {
            rect = new int[]{left, top, right - left + 1, bottom - top + 1};
        }
        return found;
    }

    /**
     * @return x, y, width and height of the target, or null when it is lost or was never opened
     */
    public static synchronized int[] rect() {
        return found && rect != null ? rect.clone() : null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
