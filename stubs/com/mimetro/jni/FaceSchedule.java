/*
 * Stand-in for com.mimetro.jni.FaceSchedule, the JNI bridge of the mimetro native face SDK, whose
 * library and trained models no registry serves. Plain Java in place of the native part:
 * - detect takes a frame in the format and size given to init and finds one face by plain means,
 *   the box of the pixels that differ clearly from the frame's border colour (PlainVision), given
 *   in the frame turned clockwise by the degrees set through setOri and, for a front camera,
 *   mirrored;
 * - the landmarks of a face are the four corners of its box, with pose and expression 0; face
 *   attributes and eye/iris points are not estimated (empty arrays);
 * - handleImage converts between YUV_NV21, RGB, RGBA and GRAY, crops, turns, mirrors and scales.
 * The package name and device id that init passes license the real SDK; nothing checks them here.
 */
package com.mimetro.jni;

import android.content.res.AssetManager;

import com.alnovel.objecttracking.PlainVision;

import java.util.HashSet;
import java.util.Set;

public class FaceSchedule {
    private static final Set<String> funcs = new HashSet<>();
    private static boolean inited;
    private static int inputWidth;
    private static int inputHeight;
    private static String inputFormat;
    private static int rotation;
    private static boolean front;
    private static String handlerInput;
    private static String handlerOutput;
    /** left, top, right and bottom of each face the last detect found */
    private static float[] faces = new float[0];

    public static synchronized void setFunc(String func) {
        funcs.add(func);
    }

    public static synchronized void init(AssetManager assetManager, int inputW, int inputH, int outputW, int outputH,
                                         String imageFormat, String handleMode, String packageName, String uuid) {
        inputWidth = inputW;
        inputHeight = inputH;
        inputFormat = imageFormat;
        inited = true;
    }

    public static synchronized void release() {
        inited = false;
        funcs.clear();
        faces = new float[0];
    }

    public static synchronized void setOri(int ori, boolean isFront, int width, int height) {
        rotation = ori;
        front = isFront;
    }

    public static synchronized void switchCamera(int camera) {
        front = camera == 1;
    }

    /**
     * @return four values a face, or null before init, without the Detect function or when the
     * data is shorter than the input size needs
     */
    public static synchronized float[] detect(byte[] data) {
        if (!inited || !funcs.contains("Detect")) return null;
        int[] pixels = decode(data, inputFormat, inputWidth, inputHeight);
        if (pixels == null) return null;
        int[] box = PlainVision.findObject(pixels, inputWidth, inputHeight);
        faces = box == null ? new float[0] : turn(box, inputWidth, inputHeight, rotation, front);
        return faces.clone();
    }

    /** Per face: the corners as x, y pairs, then pitch, yaw, roll, eyes and mouth, all 0. */
    public static synchronized float[] getLandmarks() {
        return funcs.contains("Landmark") ? corners(7) : new float[0];
    }

    public static synchronized float[] getLandmark3d() {
        return corners(0);
    }

    public static float[] attritube() {
        return new float[0];
    }

    public static float[] getEyeLandmark3d() {
        return new float[0];
    }

    public static synchronized void createHandler(String inputImageFormat, String outputImageFormat) {
        handlerInput = inputImageFormat;
        handlerOutput = outputImageFormat;
    }

    /**
     * Crops the frame, turns the crop clockwise by ori degrees, mirrors it for a front camera and
     * scales it to the output size.
     */
    public static synchronized byte[] handleImage(byte[] data, int width, int height, int cropX, int cropY,
                                                  int cropWidth, int cropHeight, int outWidth, int outHeight,
                                                  int ori, boolean isFront) {
        if (handlerInput == null) return null;
        int[] pixels = decode(data, handlerInput, width, height);
        if (pixels == null) return null;
        cropX = Math.max(0, cropX);
        cropY = Math.max(0, cropY);
        cropWidth = Math.min(cropWidth, width - cropX);
        cropHeight = Math.min(cropHeight, height - cropY);
        if (cropWidth <= 0 || cropHeight <= 0) return null;
        int degrees = (ori % 360 + 360) % 360;
        boolean quarter = degrees == 90 || degrees == 270;
        int turnedWidth = quarter ? cropHeight : cropWidth;
        int turnedHeight = quarter ? cropWidth : cropHeight;
        int[] out = new int[outWidth * outHeight];
        for (int oy = 0; oy < outHeight; oy++) {
            for (int ox = 0; ox < outWidth; ox++) {
                int tx = ox * turnedWidth / outWidth, ty = oy * turnedHeight / outHeight;
                if (isFront) tx = turnedWidth - 1 - tx;
                int x = tx, y = ty;
                if (degrees == 90) {
                    x = ty;
                    y = cropHeight - 1 - tx;
                } else if (degrees == 180) {
                    x = cropWidth - 1 - tx;
                    y = cropHeight - 1 - ty;
                } else if (degrees == 270) {
                    x = cropWidth - 1 - ty;
                    y = tx;
                }
                out[oy * outWidth + ox] = pixels[(cropY + y) * width + cropX + x];
            }
        }
        return encode(out, handlerOutput, outWidth, outHeight);
    }

    /** The corners of each face's box, followed by extra zeros a face. */
    private static float[] corners(int extra) {
        int faceCount = faces.length / 4, size = 8 + extra;
        float[] out = new float[faceCount * size];
        for (int i = 0; i < faceCount; i++) {
            float left = faces[4 * i], top = faces[4 * i + 1], right = faces[4 * i + 2], bottom = faces[4 * i + 3];
            System.arraycopy(new float[]{left, top, right, top, right, bottom, left, bottom}, 0, out, i * size, 8);
        }
        return out;
    }

    /** A box (right and bottom exclusive) of a width x height frame, in the turned and mirrored frame. */
    private static float[] turn(int[] box, int width, int height, int degrees, boolean mirror) {
        int left = box[0], top = box[1], right = box[2], bottom = box[3];
        degrees = (degrees % 360 + 360) % 360;
        float[] turned;
        int turnedWidth = width;
        if (degrees == 90) {
            turned = new float[]{height - bottom, left, height - top, right};
            turnedWidth = height;
        } else if (degrees == 180) {
            turned = new float[]{width - right, height - bottom, width - left, height - top};
        } else if (degrees == 270) {
            turned = new float[]{top, width - right, bottom, width - left};
            turnedWidth = height;
        } else {
            turned = new float[]{left, top, right, bottom};
        }
        if (mirror) {
            float mirroredLeft = turnedWidth - turned[2];
            turned[2] = turnedWidth - turned[0];
            turned[0] = mirroredLeft;
        }
        return turned;
    }

    /** 0xRRGGBB pixels of a frame, or null when the data is too short for its size. */
    private static int[] decode(byte[] data, String format, int width, int height) {
        int n = width * height;
        int[] pixels = new int[n];
        if ("YUV_NV21".equals(format)) {
            if (data.length < n + (height + 1) / 2 * width) return null;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int vu = n + (y >> 1) * width + (x & ~1);
                    int c = (data[y * width + x] & 0xFF) - 16, d = (data[vu + 1] & 0xFF) - 128, e = (data[vu] & 0xFF) - 128;
                    pixels[y * width + x] = channel((298 * c + 409 * e + 128) >> 8) << 16
                            | channel((298 * c - 100 * d - 208 * e + 128) >> 8) << 8 | channel((298 * c + 516 * d + 128) >> 8);
                }
            }
        } else if ("GRAY".equals(format)) {
            if (data.length < n) return null;
            for (int i = 0; i < n; i++) pixels[i] = (data[i] & 0xFF) * 0x010101;
        } else {
            int step = "RGBA".equals(format) ? 4 : 3;
            if (data.length < n * step) return null;
            for (int i = 0, o = 0; i < n; i++, o += step) {
                pixels[i] = (data[o] & 0xFF) << 16 | (data[o + 1] & 0xFF) << 8 | data[o + 2] & 0xFF;
            }
        }
        return pixels;
    }

    private static byte[] encode(int[] pixels, String format, int width, int height) {
        int n = width * height;
        if ("YUV_NV21".equals(format)) {
            byte[] out = new byte[n + (height + 1) / 2 * width];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int p = pixels[y * width + x], r = p >> 16 & 0xFF, g = p >> 8 & 0xFF, b = p & 0xFF;
                    out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((x & 1) == 0 && (y & 1) == 0 && x + 1 < width) {
                        int vu = n + (y >> 1) * width + x;
                        out[vu] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                        out[vu + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    }
                }
            }
            return out;
        }
        if ("GRAY".equals(format)) {
            byte[] out = new byte[n];
            for (int i = 0; i < n; i++) {
                int p = pixels[i];
                out[i] = (byte) ((77 * (p >> 16 & 0xFF) + 150 * (p >> 8 & 0xFF) + 29 * (p & 0xFF)) >> 8);
            }
            return out;
        }
        int step = "RGBA".equals(format) ? 4 : 3;
        byte[] out = new byte[n * step];
        for (int i = 0, o = 0; i < n; i++, o += step) {
            out[o] = (byte) (pixels[i] >> 16);
            out[o + 1] = (byte) (pixels[i] >> 8);
            out[o + 2] = (byte) pixels[i];
            if (step == 4) out[o + 3] = (byte) 0xFF;
        }
        return out;
    }

    private static int channel(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
