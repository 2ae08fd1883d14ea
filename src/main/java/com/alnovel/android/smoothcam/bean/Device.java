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
     * Null clears the stored device. A name starting with GP5, GP7 or GP9, or with one of the BLE
     * gimbals' names (JCROBOT, JCRGIMBAL, STABILIZER), replaces it. Any other device, or one with no
     * name, leaves the previous value in place.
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
            } else if (bluetoothDeviceStartsWith(device, "JCROBOT") || bluetoothDeviceStartsWith(device, "JCRGIMBAL")
                    || bluetoothDeviceStartsWith(device, "STABILIZER")) {
                Device.device = device;
            }
        }
    }
}
