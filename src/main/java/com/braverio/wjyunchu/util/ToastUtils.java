package com.braverio.wjyunchu.util;

import android.content.Context;
import android.widget.Toast;

import com.braverio.wjyunchu.SHTApp;

/**
 * One short toast at a time: a new message cancels the one on screen instead of queueing behind
 * it.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        Context app = context != null ? context.getApplicationContext() : SHTApp.getInstance();
        if (app == null) {
            app = context;
        }
        if (app == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
