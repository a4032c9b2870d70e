// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.utils): a message with a title and
// one OK button, whose click goes to the listener given (if any). Given an activity it is a dialog;
// given any other context (the caller passes the application's) a window can't be shown, so the
// title and message appear as a toast.
package com.tencent.qcloud.ugckit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class DialogUtil {
    private DialogUtil() {
    }

    public static void showDialog(Context context, String title, String msg, final View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, (title == null ? "" : title + ": ") + (msg == null ? "" : msg),
                    Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(null);
                    }
                })
                .show();
    }
}
