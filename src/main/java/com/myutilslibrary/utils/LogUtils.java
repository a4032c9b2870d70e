package com.myutilslibrary.utils;

import android.util.Log;

/**
 * 日志工具。
 */
public class LogUtils {

    /**
     * Logcat truncates one entry at about 4000 characters, so longer messages (server responses)
     * are written in pieces.
     */
    private static final int MAX_LENGTH = 3000;

    public static void i(String tag, String msg) {
        if (msg == null) {
            Log.i(tag, "null");
            return;
        }
        for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
            Log.i(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
        }
        if (msg.length() == 0) {
            Log.i(tag, "");
        }
    }
}
