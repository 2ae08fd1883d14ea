/*
 * Mutable entry that pairs a Bitmap with time and speed integers, a selection flag and a
 * CommProtocolCmd.appPush value.
 */
package com.alnovel.android.smoothcam.bean;

import android.graphics.Bitmap;

import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

public class MoveTimeLapseInfo {
    /**
     * The bitmap reference is stored as given, so this entry shares it with the caller, and
     * nothing here recycles it.
     */
    private Bitmap bitmap;
    private int time;
    private int speed;
    private boolean isSelect;
    private CommProtocolCmd.appPush appPush;

    /**
     * Leaves bitmap and appPush null, time and speed at 0, and the entry unselected.
     */
    public MoveTimeLapseInfo(){

    }

    /**
     * The four-argument form does not take an appPush, so that field stays null until setAppPush
     * is called.
     */
    public MoveTimeLapseInfo(Bitmap bitmap, int time, int speed, boolean isSelect){
        this.bitmap = bitmap;
        this.time = time;
        this.speed = speed;
        this.isSelect = isSelect;
    }

    public CommProtocolCmd.appPush getAppPush() {
        return appPush;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean getSelect() {
        return isSelect;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTime() {
        return time;
    }

    public void setAppPush(CommProtocolCmd.appPush appPush) {
        this.appPush = appPush;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
