/*
 * Carries an interval timer mode from the seven constants 0 to 6, with an optional long time.
 * CANCEL_TIMER is 0, the same value an unset int mode would hold.
 */
package com.alnovel.android.smoothcam.event;

public class TimerIntervalEvent {
    public static final int CANCEL_TIMER = 0;
    public static final int VIDEO_TIME = 1;
    public static final int COUNT_DOWN = 2;

    public static final int ZOOM_UP = 3;
    public static final int ZOOM_DOWN = 4;

    public static final int BLE_SIGNAL = 5;
    public static final int TIME_LAPSE = 6;

    private int mode;
    private long time;

    /**
     * Leaves time at 0.
     */
    public TimerIntervalEvent(int mode) {
        this.mode = mode;
    }

    /**
     * Sets the mode and time together, so no separate setTime call is needed.
     */
    public TimerIntervalEvent(int mode, long time) {
        this.mode = mode;
        this.time = time;
    }

    public int getMode() {
        return mode;
    }

    public long getTime() {
        return time;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
