package com.alnovel.android.smoothcam.util;

/**
 * The colour filter chosen for the camera preview.
 */
public class ColorFilterChooser {
    /**
     * Position of the chosen filter in the filter list; 0 is no filter.
     */
    public static int currentFilterPosition = 0;
}
