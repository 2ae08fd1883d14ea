/*
 * Carries a gimbal setting type code and an optional View. The one-argument constructor leaves the
 * view null, so a reader must handle null.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class SettingGimbalEvent {
    /**
     * Codes run 1 to 7 with no gaps or repeats. Code 1 has the same value as
     * SettingCameraEvent.VIEW_CREATED, so the class must be known before a code is read.
     */
    public static final int VIEW_CREATED = 1;
    public static final int AUTO_ADJUST = 2;
    public static final int MANUAL_ADJUST = 3;
    public static final int CALIBRATION = 4;
    public static final int REMOTE = 5;
    public static final int DEVICE_NOT_CONNECTED = 6;
    public static final int WRITE_FAIL = 7;

    private View view;
    private int type;

    public SettingGimbalEvent(int type, View view) {
        this.view = view;
        this.type = type;
    }

    /**
     * Leaves view null.
     */
    public SettingGimbalEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setView(View view) {
        this.view = view;
    }

}
