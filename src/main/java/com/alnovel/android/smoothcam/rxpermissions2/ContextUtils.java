package com.alnovel.android.smoothcam.rxpermissions2;

import android.content.Context;
import android.content.res.Resources;

import com.alnovel.android.smoothcam.GimbalApplication;

/**
 * The application context, for code that has no context at hand.
 */
public class ContextUtils {

    public static Context get() {
        return GimbalApplication.getApplication();
    }

    public static Resources getResources() {
        return get().getResources();
    }

    public static String getPackageName() {
        return get().getPackageName();
    }
}
