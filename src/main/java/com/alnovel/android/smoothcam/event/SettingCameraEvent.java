/*
 * Carries a type code from the four constants with at most one payload: a View, a time or a
 * boolean. Each constructor sets type plus at most one of these, and the rest stay null, 0 or
 * false. The class itself does not tie a type code to a particular payload.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class SettingCameraEvent {
    /**
     * Codes run 1 to 4. VIEW_CREATED has the same value as SettingGimbalEvent.VIEW_CREATED, so a
     * code is only distinct within its own event class.
     */
    public static final int VIEW_CREATED = 1;
    public static final int CAMERA_DELAY = 2;
    public static final int CAMERA_FACE = 3;
    public static final int CAMERA_GRIDDING = 4;

    private View view;
    private int type;
    private int time;
    private boolean isTrue;

    public SettingCameraEvent(int type, View view) {
        this.type = type;
        this.view = view;
    }

    /**
     * Leaves view null and isTrue false.
     */
    public SettingCameraEvent(int type, int time) {
        this.type = type;
        this.time = time;
    }

    /**
     * Leaves view null and time 0.
     */
    public SettingCameraEvent(int type, boolean isTrue) {
        this.type = type;
        this.isTrue = isTrue;
    }

    /**
     * Type only: view stays null, time 0 and isTrue false.
     */
    public SettingCameraEvent(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setView(View view) {
        this.view = view;
    }
}
