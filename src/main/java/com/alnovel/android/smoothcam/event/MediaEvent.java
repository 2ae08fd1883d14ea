/*
 * Describes a media action through three constructors that fill different subsets of the flag, the
 * delete code and the path. Any field a constructor skips keeps its default: false, 0 or null.
 */
package com.alnovel.android.smoothcam.event;

public class MediaEvent {
    private boolean openManager;

    private String path;
    private int delete;

    public MediaEvent(boolean openManager) {
        this.openManager = openManager;
    }

    /**
     * Leaves openManager false.
     */
    public MediaEvent(int delete, String path) {
        this.delete = delete;
        this.path = path;
    }

    /**
     * Unlike the two-argument form, sets openManager to true and leaves path null.
     */
    public MediaEvent(int delete) {
        this.openManager = true;
        this.delete = delete;
    }

    public int getDelete() {
        return delete;
    }

    public String getPath() {
        return path;
    }

    public boolean isOpenManager() {
        return openManager;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public void setOpenManager(boolean openManager) {
        this.openManager = openManager;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
