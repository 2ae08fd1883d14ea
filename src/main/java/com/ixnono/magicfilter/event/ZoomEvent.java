/*
 * Holds a zoom reading as two ints, the current level and the maximum; nothing here checks that
 * the current level lies between zero and the maximum.
 */
package com.ixnono.magicfilter.event;

public class ZoomEvent {

    private int currentZoom;
    private int maxZoom;

    public ZoomEvent(int currentZoom, int maxZoom) {
        this.currentZoom = currentZoom;
        this.maxZoom = maxZoom;
    }

    public int getCurrentZoom() {
        return currentZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setCurrentZoom(int currentZoom) {
        this.currentZoom = currentZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }
}
