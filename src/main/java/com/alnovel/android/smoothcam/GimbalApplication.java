package com.alnovel.android.smoothcam;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alnovel.android.smoothcam.language.LocalManageUtil;
import com.alnovel.android.smoothcam.services.DeviceManageService;

/**
 * The application: holds itself for the classes that need a context without one at hand, and
 * carries the language chosen in LanguageActivity, so text read through the application context
 * is in that language too.
 */
public class GimbalApplication extends Application {

    public static GimbalApplication gimbalApplication;

    public static GimbalApplication getApplication() {
        return gimbalApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocalManageUtil.setLocal(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gimbalApplication = this;
    }

    /**
     * Starts the gimbal service, which brings up the protocol service with it.
     */
    public void startGimbalService() {
        startService(new Intent(this, DeviceManageService.class));
    }
}
