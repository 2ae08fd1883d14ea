package com.alnovel.android.smoothcam.event;

/**
 * A settings row that opens a sub-list: its position and the mode of the list to open.
 */
public class SettingEvent {
    private int position;
    private int mode;

    public SettingEvent(int position, int mode) {
        this.position = position;
        this.mode = mode;
    }

    public int getPosition() {
        return position;
    }

    public int getMode() {
        return mode;
    }
}
