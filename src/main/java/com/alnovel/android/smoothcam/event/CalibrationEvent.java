package com.alnovel.android.smoothcam.event;

import android.view.View;

/**
 * Gimbal calibration state: 1 the dialog view is created (carries the view), 2 started, 3
 * succeeded, 4 failed. Only the (type, View) constructor sets view.
 */
public class CalibrationEvent {
    private int type;
    private View view;

    public CalibrationEvent(int type) {
        this.type = type;
    }

    public CalibrationEvent(int type, View view) {
        this.type = type;
        this.view = view;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }
}
