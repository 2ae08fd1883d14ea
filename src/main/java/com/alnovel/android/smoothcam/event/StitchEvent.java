/*
 * Carries a stitch flag and an optional file path.
 */
package com.alnovel.android.smoothcam.event;

public class StitchEvent {
    private boolean stitch;
    private String path;

    /**
     * Leaves path null, so getPath returns null for events built this way.
     */
    public StitchEvent(boolean stitch) {
        this.stitch = stitch;
    }

    public StitchEvent(boolean stitch, String path) {
        this.stitch = stitch;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isStitch() {
        return stitch;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStitch(boolean stitch) {
        this.stitch = stitch;
    }
}
