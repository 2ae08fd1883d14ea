/*
 * Stand-in for com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager of the HMS ML Kit
 * base (not served), which checks that the HMS Core service offers an ML module and has it
 * downloaded. There is no such service here: a module is available when it is in the app (its
 * initializer makes a delegate), and a missing one is reported once in the log instead of downloaded.
 */
package com.huawei.hms.mlsdk.internal.client.adapter;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

import java.util.HashSet;
import java.util.Set;

public class AvailableAdapterManager {
    private static final String TAG = "AvailableAdapterManager";
    private static final AvailableAdapterManager INSTANCE = new AvailableAdapterManager();
    private final Set<String> mReportedMissing = new HashSet<>();

    public static AvailableAdapterManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable(Context context, AbstractInitializer initializer) {
        return initializer.getDynamicDelegate() != null;
    }

    public synchronized void notifyDownloadIfNeeded(Context context, AbstractInitializer initializer) {
        String module = initializer.getClass().getName();
        if (!isAvailable(context, initializer) && mReportedMissing.add(module)) {
            SmartLog.w(TAG, "no ML service to download the module of " + module + " from");
        }
    }

    /** Forgets the modules reported missing. */
    public synchronized void release(Context context) {
        mReportedMissing.clear();
    }
}
