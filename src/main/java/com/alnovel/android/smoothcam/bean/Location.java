/*
 * Mutable settings for one point: yall and pitch as doubles, a time and a speed, an advanced_setup
 * flag, and an h, m, s triple starting at zero.
 */
package com.alnovel.android.smoothcam.bean;

public class Location {
    double yall,pitch;
    int time = 5;//默认5秒
    int speed = 1;//默认1倍速
    boolean advanced_setup = false;

    public boolean isAdvanced_setup() {
        return advanced_setup;
    }

    public void setAdvanced_setup(boolean advanced_setup) {
        this.advanced_setup = advanced_setup;
    }

    /**
     * The h, m and s fields are separate from time. No method here converts between them or checks
     * their ranges, so setting m to 90 stores 90.
     */
    int h=0;
    int m=0;
    int s=0;

    public double getPitch() {
        return pitch;
    }

    public int getH() {
        return h;
    }

    public int getM() {
        return m;
    }

    public int getS() {
        return s;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setM(int m) {
        this.m = m;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTime() {
        return time;
    }

    public double getYall() {

        return yall;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setYall(double yall) {
        this.yall = yall;
    }
}
