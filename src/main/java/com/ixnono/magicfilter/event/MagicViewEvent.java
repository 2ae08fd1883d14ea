/*
 * Describes a view event as an integer type code plus an optional payload of up to two
 * MotionEvents or a file path. Each constructor fills only the payload its arguments supply and
 * leaves the other fields null, so a reader should call the getter that matches the type.
 */
package com.ixnono.magicfilter.event;

import android.view.MotionEvent;

public class MagicViewEvent {

    /**
     * Codes for the type field, distinct ints from 1 to 6; the constructors and setType accept any
     * int without checking it against these.
     */
    public static final int TRACKING_POSITION = 1;
    public static final int TRACKING_START = 2;
    public static final int FOCUS_START = 3;
    public static final int PICTURE_SAVED = 4;
    public static final int SURFACE_CHANGED = 5;
    public static final int PICTURE_GENERATED = 6;

    private int type;
    private MotionEvent event1;
    private MotionEvent event2;
    private String filePath;

    public MagicViewEvent(int type, MotionEvent motionEvent) {
        this.type = type;
        this.event1 = motionEvent;
    }

    public MagicViewEvent(int type, String filePath) {
        this.type = type;
        this.filePath = filePath;
    }

    public MagicViewEvent(int type) {
        this.type = type;
    }

    public MagicViewEvent(int type, MotionEvent event1, MotionEvent event2) {
        this.type = type;
        this.event1 = event1;
        this.event2 = event2;

    }

    public MotionEvent getEvent1() {
        return event1;
    }

    public MotionEvent getEvent2() {
        return event2;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getType() {
        return type;
    }

    public void setEvent1(MotionEvent event1) {
        this.event1 = event1;
    }

    public void setEvent2(MotionEvent event2) {
        this.event2 = event2;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(int type) {
        this.type = type;
    }
}
