/*
 * Stand-in for the DH BlueLock SDK's result callback (com.dh.bluelock.callback), the vendor SDK of
 * the door-lock device: the methods OpenDoorUtil implements.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface BlueLockPubCallBack {
    void onBleInit(int i);
    void connectingDeviceCallBack(int i);
    void connectDeviceCallBack(int i, int i1);
    void disconnectDeviceCallBack(int i, int i1);
    void servicefoundCallBack(int i, int i1);
    void addPaswdAndCardKeyCallBack(int i);
    void adjustSensitivityCallBack(int i);
    void confCommunityUnitCallBack(int i);
    void confDeviceIdAndUnitCallBack(int i);
    void configServerCallBack(int i);
    void configWifiCallBack(int i);
    void configWifiHeartBeatCallBack(int i);
    void delCommunityUnitCallBack(int i);
    void delLockRecordCallBack(int i);
    void deletePaswdAndCardKeyCallBack(int i);
    void factoryTestCallBack(int i);
    void flashAddKeyCallBack(int i);
    void flashDeleteKeyCallBack(int i);
    void flashReadKeyWithIndexCallBack(int i);
    void initDevicePasswordCallBack(int i);
    void initLockCallBack(int i, int i1, String... strings);
    void modifyDeviceNamCallBack(int i);
    void modifyDevicePasswordCallBack(int i);
    void openCloseDeviceCallBack(int i, int i1, String... strings);
    void readClockCallBack(int i, int i1, int i2, int i3, int i4, int i5, int i6);
    void readCommunityUnitCallBack(int i, int i1, int i2, List list);
    void readDeviceConfigCallBack(int i, int i1, int i2, int i3, int i4);
    void readDeviceConfigCallBack(int i, int i1, int i2, int i3, int i4, int i5);
    void readDeviceInfoCallBack(int i, String s, int i1);
    void readDeviceUnitCallBack(int i, String s, String s1);
    void readDeviceUnitCallBack(int i, String s, String s1, String s2, String s3, String s4);
    void readGPRSAPNCallBack(int i, String s);
    void readInputStatusCallBack(int i, int i1);
    void readLockRecordCallBack(int i, int i1, int i2, List list);
    void readLoraLockConfCallBack(int i, int i1, int i2, int i3, int i4, int i5);
    void readPaswdAndCardKeyCallBack(int i, int i1, int i2, String s, int i3);
    void readVerInfoCallBack(int i, String s, String s1, int i1);
    void registeDeviceCallBack(int i);
    void resetDeviceCallBack(int i);
    void scanDeviceCallBack(LEDevice leDevice, int status, int rssi);
    void scanDeviceEndCallBack(int i);
    void setClockCallBack(int i);
    void setCustomCallBack(int i);
    void setDefaultDeviceCallBack(int i);
    void setDeviceConfigCallBack(int i);
    void setGPRSAPNCallBack(int i);
    void setLoraLockConfCallBack(int i);
    void setLoraSlaveListCallBack(int i);
}
