package com.alnovel.android.smoothcam.bean;

import android.bluetooth.BluetoothDevice;

/**
 * Holds one device for the whole process in a static field.
 */
public class Device {

    private static BluetoothDevice device;

    public static BluetoothDevice getDevice() {
        return device;
    }

    private static boolean bluetoothDeviceStartsWith(BluetoothDevice device, String prefix) {
        String name = device.getName();
        return name != null && name.startsWith(prefix);
    }


    /**
     * Null clears the stored device; any other device replaces it (the BLE gimbals too, whose names
     * the connect screens check, e.g. JCROBOT).
     */
    public static void setBluetoothDevice(BluetoothDevice device) {
        if (device == null) {
            Device.device = device;
        } else {
            if (bluetoothDeviceStartsWith(device, "GP5")) {
                Device.device = device;
            } else if (bluetoothDeviceStartsWith(device, "GP7")) {
                Device.device = device;
            } else if (bluetoothDeviceStartsWith(device, "GP9")) {
                Device.device = device;
            } else {
                Device.device = device;
            }
        }
    }
}
