/*
 * Carries one progress value, stored as given with no check of its range.
 */
package com.alnovel.android.smoothcam.event;

/**
 * Progress in percent, 0 to 100.
 */
public class ProgressEvent {
    private int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
