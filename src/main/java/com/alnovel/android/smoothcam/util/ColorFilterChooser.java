package com.alnovel.android.smoothcam.util;

/**
 * The colour filter chosen in the camera's filter panel (a position in CameraConstants.types); 0
 * is no filter. While another filter is on, the video resolution cannot be changed.
 */
public class ColorFilterChooser {
    public static int currentFilterPosition = 0;
}
