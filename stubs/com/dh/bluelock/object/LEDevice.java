/*
 * Stand-in for the DH BlueLock SDK's scanned lock (com.dh.bluelock.object.LEDevice), the vendor SDK
 * of the door-lock device: the device's id, type, address, name and signal, as OpenDoorUtil sets
 * and reads them.
 */
package com.dh.bluelock.object;

public class LEDevice {

    private String deviceId;
    private String deviceType;
    private String deviceAddr;
    private String deviceName;
    private int rssi;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
