/*
 * Carries a delay timer mode from the nine constants 0 to 8 and a long time. The constructor takes
 * only the mode, so time is 0 until setTime is called.
 */
package com.alnovel.android.smoothcam.event;

public class TimerDelayEvent {
    //连接，聚焦定时器
    public static final int CONNECT_TIME = 2;
    public static final int FOCUS_TIME = 1;
    //手动聚焦
    public static final int FOCUS_ALPHA = 0;
    public static final int FOCUS_LOCK = 3;
    public static final int ACTION_UP = 4;
    public static final int VOLUME_UP = 5;
    public static final int TAKE_PANO = 6;
    public static final int STITCH_PANO = 7;
    /**
     * TIME_LAPSE is 8 here but 6 in TimerIntervalEvent, so the two mode sets cannot be mixed.
     */
    public static final int TIME_LAPSE = 8;

    private int mode;
    /**
     * Not set by the constructor; it stays 0 unless setTime is called.
     */
    private long time;

    public TimerDelayEvent(int mode) {
        this.mode = mode;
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
