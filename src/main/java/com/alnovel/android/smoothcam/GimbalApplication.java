package com.alnovel.android.smoothcam;

import android.app.Application;

/**
 * The application: holds itself for the classes that need a context without one at hand.
 */
public class GimbalApplication extends Application {

    public static GimbalApplication gimbalApplication;

    public static GimbalApplication getApplication() {
        return gimbalApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gimbalApplication = this;
    }
}
