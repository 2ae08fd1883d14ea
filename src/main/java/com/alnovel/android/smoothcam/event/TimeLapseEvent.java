/*
 * Carries a time-lapse type code with either a time or a success flag, depending on the
 * constructor used. The other payload keeps its default.
 */
package com.alnovel.android.smoothcam.event;

public class TimeLapseEvent {
    private int type;
    private int time;
    private boolean isSuccess;

    /**
     * Leaves isSuccess false.
     */
    public TimeLapseEvent(int type, int time) {
        this.type = type;
        this.time = time;
    }

    /**
     * Leaves time 0.
     */
    public TimeLapseEvent(int type, boolean isSuccess) {
        this.type = type;
        this.isSuccess = isSuccess;
    }

    public boolean getSuccess() {
        return isSuccess;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
