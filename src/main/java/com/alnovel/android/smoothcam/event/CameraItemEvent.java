package com.alnovel.android.smoothcam.event;

/**
 * The position of the camera mode picked in the mode list.
 */
public class CameraItemEvent {
    private int position;

    public CameraItemEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
