package com.braverio.wjyunchu.zb.IM;

import com.braverio.wjyunchu.zb.listener.ForceOffLineEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The live screens' entry to the IM: login, and one list of {@link IMEventListener}s to which the
 * IM SDK's new-message and force-offline callbacks are handed (the SDK calls them on the main
 * thread, so the listeners may touch views). Being put offline is also posted as a
 * {@link ForceOffLineEvent} on the EventBus 2 bus.
 */
public class TUIKit {

    private static final String MODULE = "TUIKit";

    private static final List<IMEventListener> sIMEventListeners = new ArrayList<>();

    private static boolean sHooked;

    private static final TIMMessageListener sMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (IMEventListener listener : new ArrayList<>(sIMEventListeners)) {
                listener.onNewMessages(msgs);
            }
            return false;
        }
    };

    private static final TIMUserStatusListener sUserStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
            for (IMEventListener listener : new ArrayList<>(sIMEventListeners)) {
                listener.onForceOffline();
            }
            EventBus.getDefault().post(new ForceOffLineEvent());
        }
    };

    private TUIKit() {
    }

    /** Logs userid in with its signature; the callback is told on the main thread. */
    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        hookSdk();
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /** Adds a listener once; null is ignored. */
    public static void addIMEventListener(IMEventListener listener) {
        hookSdk();
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    /** Removes a listener; null (a screen whose login failed) is ignored. */
    public static void removeIMEventListener(IMEventListener listener) {
        if (listener != null) {
            sIMEventListeners.remove(listener);
        }
    }

    private static synchronized void hookSdk() {
        if (sHooked) return;
        sHooked = true;
        TIMManager.getInstance().addMessageListener(sMessageListener);
        TIMManager.getInstance().setUserStatusListener(sUserStatusListener);
    }
}
