package com.ixnono.magicfilter.utils;

import android.content.Context;

/**
 * Values the camera engine shares with the app: the application context (set by MagicCameraView)
 * and the face-beauty level the preview and recordings are drawn with (0 is off).
 */
public class MagicParams {
    public static Context context;
    public static int beautyLevel = 0;
}
