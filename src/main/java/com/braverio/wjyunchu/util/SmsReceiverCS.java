package com.braverio.wjyunchu.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Watches the SMS inbox: on each change, the body of the newest message goes to the handler as
 * the Message's obj, for the screen to take the verification code out of it.
 */
public class SmsReceiverCS extends ContentObserver {

    private final Handler handler;
    private final Context context;

    public SmsReceiverCS(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Message message = handler.obtainMessage();
                message.obj = cursor.getString(0);
                handler.sendMessage(message);
            }
        } catch (SecurityException e) {
            // READ_SMS not granted: the code is typed by hand.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
