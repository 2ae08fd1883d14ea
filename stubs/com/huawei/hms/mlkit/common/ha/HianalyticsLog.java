/*
 * Stand-in for com.huawei.hms.mlkit.common.ha.HianalyticsLog of the HMS ML Kit (the record of one ML
 * call for Huawei's analytics service, which isn't here): what was called, by which app, and when it
 * began; HianalyticsLogProvider writes it to the log when it ends.
 */
package com.huawei.hms.mlkit.common.ha;

import android.os.SystemClock;

public class HianalyticsLog {
    final long beginTime = SystemClock.elapsedRealtime();
    final String appPackage;
    String apiName;
    String moduleName;
    String apkVersion;

    HianalyticsLog(String appPackage) {
        this.appPackage = appPackage;
    }

    public HianalyticsLog setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public HianalyticsLog setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public HianalyticsLog setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }
}
