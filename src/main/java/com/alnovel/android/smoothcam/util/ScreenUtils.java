package com.alnovel.android.smoothcam.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Whether the activity's window hides the status bar.
     */
    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
