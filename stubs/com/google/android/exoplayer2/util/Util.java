package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Replaces ExoPlayer 2's Util (ExoPlayer is served on Google Maven only): the user agent that
 * DefaultDataSourceFactory sends.
 */
public final class Util {

    private Util() {
    }

    /** "NAME/VERSION (Linux; Android RELEASE)" */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
