/*
 * Stand-in for com.huawei.hms.mlsdk.common.MLApplication of the HMS ML Kit base (not served): the app
 * the ML analyzers work for. The SDK sets it up with the app's configuration for its cloud services
 * (not here); this one is the running Application, known by its package name.
 */
package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

public class MLApplication {
    private static final String DEFAULT_NAME = "[DEFAULT]";
    private static MLApplication sInstance;
    private final Context mAppContext;

    private MLApplication(Context appContext) {
        mAppContext = appContext;
    }

    /** The app's instance, made with the running Application on first use. */
    public static synchronized MLApplication getInstance() {
        if (sInstance == null) {
            try {
                // The SDK starts itself with the app; here the process's Application is asked for.
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sInstance = new MLApplication(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no running Application", e);
            }
        }
        return sInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /** Tells this app's analyzers (and their settings) apart from another's. */
    public String getUniqueKey() {
        return DEFAULT_NAME + "+" + mAppContext.getPackageName();
    }

    /** The app's description sent with each ML call. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appName", DEFAULT_NAME);
        bundle.putString("packageName", mAppContext.getPackageName());
        return bundle;
    }
}
