package com.braverio.wjyunchu.zb.IM;

import android.util.Log;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * What the IM tells the screens registered with {@link TUIKit#addIMEventListener}, on the main
 * thread. Screens override the callbacks they care about.
 */
public class IMEventListener {

    private static final String TAG = "IMEventListener";

    /** The logged-in user was put offline (a login elsewhere). */
    public void onForceOffline() {
        Log.i(TAG, "onForceOffline");
    }

    /** New messages of the groups the user is in, and group system notices. */
    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
