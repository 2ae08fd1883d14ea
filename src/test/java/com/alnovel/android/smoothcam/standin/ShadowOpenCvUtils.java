package com.alnovel.android.smoothcam.standin;

import android.graphics.Bitmap;

import com.alnovel.objecttracking.PlainVision;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Utils.matToBitmap's native part, which the Linux build of OpenCV lacks (it is in the Android
 * library only): an 8-bit grey, RGB or RGBA Mat into an ARGB_8888 bitmap of its size, opaque.
 */
@Implements(Utils.class)
public class ShadowOpenCvUtils {

    @Implementation
    protected static void nMatToBitmap2(long m_addr, Bitmap b, boolean premultiplyAlpha) {
        Mat mat = new BorrowedMat(m_addr);
        if (mat.cols() != b.getWidth() || mat.rows() != b.getHeight()) {
            throw new CvException("Mat " + mat.size() + " and bitmap " + b.getWidth() + "x" + b.getHeight() + " differ in size");
        }
        int[] pixels = PlainVision.fromMat(mat);
        for (int i = 0; i < pixels.length; i++) pixels[i] |= 0xFF000000;
        b.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
