/*
 * Stand-in for com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider of the HMS ML Kit, which reports
 * the use of ML modules to Huawei's analytics service (not here): the records and timers go to the
 * Android log instead.
 */
package com.huawei.hms.mlkit.common.ha;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.util.HashMap;
import java.util.Map;

public class HianalyticsLogProvider {
    private static final String TAG = "HianalyticsLogProvider";
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();
    private final Map<String, Long> mTimers = new HashMap<>();

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    /** Starts the record of a call made with the given options (the app's bundle). */
    public HianalyticsLog logBegin(Context context, Bundle options) {
        return new HianalyticsLog(options == null ? null : options.getString("packageName"));
    }

    public void logEnd(HianalyticsLog log) {
        SmartLog.d(TAG, log.moduleName + "/" + log.apiName + " " + log.apkVersion + " for " + log.appPackage
                + ": " + (SystemClock.elapsedRealtime() - log.beginTime) + " ms");
    }

    /** Starts timing how long a module stays in use. */
    public synchronized void initTimer(String key) {
        mTimers.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized void reportAndCancelTimer(String key) {
        Long begin = mTimers.remove(key);
        if (begin != null) {
            SmartLog.i(TAG, key + " in use for " + (SystemClock.elapsedRealtime() - begin) + " ms");
        }
    }
}
