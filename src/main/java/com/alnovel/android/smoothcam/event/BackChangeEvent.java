package com.alnovel.android.smoothcam.event;

/**
 * type 1 shows the shade behind a popup, type 2 hides it again; other values change nothing.
 */
public class BackChangeEvent {
    private int type;

    public BackChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
