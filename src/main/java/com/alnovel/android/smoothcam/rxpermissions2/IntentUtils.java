package com.alnovel.android.smoothcam.rxpermissions2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /**
     * Opens the system settings page of this app, where its permissions are switched.
     */
    public static void gotoPermissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ContextUtils.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.get().startActivity(intent);
    }
}
