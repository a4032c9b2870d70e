/*
 * Stand-in for the DH BlueLock SDK (com.dh.bluelock.pub.BlueLockPub), the vendor SDK of a door-lock
 * device. The lock within reach is a setting: the system property "bluelock.locks" lists
 * "deviceId:password" pairs, comma-separated. oneKeyOpenDevice answers like the lock would, on the
 * main thread: 0 when a configured lock has that id and password, 1 for a wrong password, 2 when
 * no such lock is within reach.
 */
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

public class BlueLockPub {

    private static BlueLockPub instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BlueLockPubCallBack callBack;

    public static BlueLockPub bleLockInit(Context context) {
        if (instance == null) {
            instance = new BlueLockPub();
        }
        return instance;
    }

    public void setResultCallBack(BlueLockPubCallBack callBack) {
        this.callBack = callBack;
    }

    public void oneKeyOpenDevice(LEDevice device, String deviceId, String password) {
        int result = 2;
        for (String lock : System.getProperty("bluelock.locks", "").split(",")) {
            String[] idAndPassword = lock.split(":", 2);
            if (idAndPassword.length == 2 && idAndPassword[0].equals(deviceId)) {
                result = idAndPassword[1].equals(password) ? 0 : 1;
            }
        }
        final int status = result;
        final BlueLockPubCallBack target = callBack;
        main.post(() -> {
            if (target != null) {
                target.openCloseDeviceCallBack(status, 0);
            }
        });
    }
}
