/*
 * Pairs an integer position with a photography flag, both fixed at construction and changeable
 * later through the setters.
 */
package com.alnovel.android.smoothcam.event;

public class CameraModeEvent {
    private int position;
    /**
     * The false initializer has no effect, because the only constructor assigns this field.
     */
    private boolean isPhotography = false;

    public CameraModeEvent(int position, boolean isPhotography) {
        this.position = position;
        this.isPhotography = isPhotography;
    }

    public int getPosition() {
        return position;
    }

    public boolean isPhotography() {
        return isPhotography;
    }

    public void setPhotography(boolean photography) {
        isPhotography = photography;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
