package com.alleFen.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.braverio.wjyunchu.SHTApp;

/**
 * Toast through the application context. A new toast replaces the one still on screen, and calls
 * from a background thread are moved to the main thread.
 */
public class DlbToast {
    private static Toast sToast;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg) || SHTApp.getInstance() == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg, duration);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(SHTApp.getInstance(), msg, duration);
        sToast.show();
    }
}
