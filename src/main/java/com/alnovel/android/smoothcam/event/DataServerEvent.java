package com.alnovel.android.smoothcam.event;

/**
 * Data received by the remote connection's server side: a remote phone's address text, or a
 * packet it sent.
 */
public class DataServerEvent {
    private byte[] data;

    public DataServerEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
