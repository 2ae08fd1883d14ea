package com.alnovel.android.smoothcam.util;

import android.content.Context;
import android.content.Intent;

public class SystemUtils {

    /**
     * Starts the installed app with this package name; false when it isn't installed or has no
     * launcher screen.
     */
    public static boolean startApplicationWithPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Goes to the home screen; the app stays open behind it.
     */
    public static void returnLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
