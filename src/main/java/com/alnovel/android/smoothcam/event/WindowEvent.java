/*
 * Carries whether a window gained (true) or lost (false) focus, read back through isHasFocus.
 */
package com.alnovel.android.smoothcam.event;

public class WindowEvent {
    private boolean hasFocus;

    public WindowEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }
}
