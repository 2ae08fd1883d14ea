package com.alnovel.android.smoothcam.rxpermissions2;

/**
 * The answer for one permission. shouldShowRequestPermissionRationale is true when it was denied
 * but may still be asked again (false after "don't ask again").
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
