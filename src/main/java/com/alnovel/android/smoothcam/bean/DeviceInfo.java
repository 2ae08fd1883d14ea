/*
 * Mutable record of device details: a name, integer new, soft and bootloader version numbers,
 * hardware version, factory and used-time strings, and update and bootloader flags. The int fields
 * default to 0 and the string fields to null until their setters are called, and no setter checks
 * its input.
 */
package com.alnovel.android.smoothcam.bean;

public class DeviceInfo {
    private String deviceName;
    private int deviceNewVersion;
    private int deviceSoftVersion;
    private int bootloader;
    /**
     * The hardware version is a String while the software and bootloader versions are ints, so the
     * two kinds cannot be compared directly.
     */
    private String deviceHardVersion;
    private String deviceFactory;
    private String deviceUsedTime;
    private boolean update;
    private boolean isBootLoader;

    public int getBootloader() {
        return bootloader;
    }

    public String getDeviceFactory() {
        return deviceFactory;
    }

    public String getDeviceHardVersion() {
        return deviceHardVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceNewVersion() {
        return deviceNewVersion;
    }

    public int getDeviceSoftVersion() {
        return deviceSoftVersion;
    }

    public String getDeviceUsedTime() {
        return deviceUsedTime;
    }

    /**
     * The boolean accessors use the get prefix rather than is, so bean-style property lookup sees
     * them as isBootLoader and update.
     */
    public boolean getIsBootLoader() {
        return isBootLoader;
    }

    public boolean getUpdate() {
        return update;
    }

    public void setBootloader(int bootloader) {
        this.bootloader = bootloader;
    }

    public void setDeviceFactory(String deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public void setDeviceHardVersion(String deviceHardVersion) {
        this.deviceHardVersion = deviceHardVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNewVersion(int deviceNewVersion) {
        this.deviceNewVersion = deviceNewVersion;
    }

    public void setDeviceSoftVersion(int deviceSoftVersion) {
        this.deviceSoftVersion = deviceSoftVersion;
    }

    public void setDeviceUsedTime(String deviceUsedTime) {
        this.deviceUsedTime = deviceUsedTime;
    }

    public void setIsBootLoader(boolean bootLoader) {
        isBootLoader = bootLoader;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

}
