/*
 * Replacement for com.huawei.hms.ml.common.utils.SmartLog of the HMS ML Kit base (not served): the
 * SDK's log, written to the Android log.
 */
package com.huawei.hms.ml.common.utils;

import android.util.Log;

public class SmartLog {
    private SmartLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message, String detail) {
        Log.i(tag, message + detail);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, String detail) {
        Log.e(tag, message + detail);
    }
}
