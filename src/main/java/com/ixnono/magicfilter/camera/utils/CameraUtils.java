package com.ixnono.magicfilter.camera.utils;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    /**
     * The supported picture size with the most pixels, or null when there is no camera or it lists
     * no picture sizes.
     */
    public static Camera.Size getLargePictureSize(Camera camera) {
        if (camera == null) {
            return null;
        }
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        Camera.Size largest = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
        }
        return largest;
    }
}
