package com.alnovel.android.smoothcam.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * OpenCV's Android library (libopencv_java4 of com.quickbirdstudios:opencv) can't load on this
 * JVM; its Java classes run on the Linux build of the same library, 4.5.5 from org.openpnp:opencv
 * (x86_64 and aarch64), whose JNI functions include all those of 4.5.3's core, imgproc and
 * imgcodecs classes. OpenCVLoader.initDebug loads it here; the CUDA libraries it also asks for
 * are not there.
 */
@Implements(className = "org.opencv.android.StaticHelper")
public class ShadowOpenCvStaticHelper {

    @Implementation
    protected static boolean loadLibrary(String name) {
        if (!"opencv_java4".equals(name)) return false;
        loadOpenCv();
        return true;
    }

    /** Extracts the library to a new temporary folder once per Robolectric class loader and loads it there. */
    static void loadOpenCv() {
        nu.pattern.OpenCV.loadLocally();
    }
}
