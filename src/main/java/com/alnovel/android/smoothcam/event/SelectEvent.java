package com.alnovel.android.smoothcam.event;

/**
 * A choice made in a camera settings list. type tells which list (2 white balance, 3 grid, 4
 * gimbal scene, 5 follow mode; 1 a refused choice, position then tells why) and position the row.
 */
public class SelectEvent {
    private int type;
    private int position;

    public SelectEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
