// Stand-in for the JPush SDK (cn.jpush.android.api), an outside push service that can't be had
// here: stopping and resuming the push notifications only switches this app's flag.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
