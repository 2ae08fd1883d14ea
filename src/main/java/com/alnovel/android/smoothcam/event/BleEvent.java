package com.alnovel.android.smoothcam.event;

/**
 * The address of the BLE device picked in a device list.
 */
public class BleEvent {
    private String address;

    public BleEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
