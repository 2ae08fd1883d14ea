/*
 * An entry for a list of Bluetooth devices, built either from a BluetoothDevice or from a name and
 * an address. Equality and hashing use only the address, so entries with the same address count as
 * duplicates whatever their name, rssi or isLatest.
 */
package com.alnovel.android.smoothcam.bean;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

public class BluetoothListBean {

    public boolean isLatest = false;
    public BluetoothDevice device;
    public String name;
    public String address;
    public int rssi;

    public BluetoothListBean(BluetoothDevice device, boolean isLatest, int rssi) {
        this.device = device;
        // Reading the address dereferences device, so a null device throws here. In this form,
        // name stays null.
        this.address = device.getAddress();
        this.isLatest = isLatest;
        this.rssi = rssi;
    }

    public BluetoothListBean(String name, String address, boolean isLatest, int rssi) {
        this.name = name;
        this.address = address;
        this.isLatest = isLatest;
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BluetoothListBean)) return false;
        BluetoothListBean that = (BluetoothListBean) o;
        return Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }
}
