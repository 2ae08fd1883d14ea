package com.alnovel.android.smoothcam.event;

/**
 * Data received by the remote connection's client side.
 */
public class DataClientEvent {
    private byte[] data;

    public DataClientEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
