// Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk), an IM cloud client: here the
// "cloud" is this process. One user at a time is logged in (any non-empty identifier; the user sig
// is not checked). A message sent to a group, and a group system notice handed to
// deliverGroupSystemMessage (the shop-server replacement's way to post notices such as
// "type{pigcms}arg"), reach every message listener of this process, on the main looper, while the
// logged-in user is in that group. Group messages come through the group's conversation, notices
// through the one System conversation; either way the conversation's last message is the one
// delivered. As with the real SDK, a message the logged-in user sends is not handed back to its own
// listeners; another member's chat comes in through deliverGroupTextMessage. forceOffline() logs the user out and tells the user-status listener.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_MESSAGE = 6004;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_NO_GROUP = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;

    private static final TIMManager INSTANCE = new TIMManager();

    /** Each user's groups, kept across logins as a server would. */
    private static final Map<String, Set<String>> groups = new HashMap<>();
    private static final Map<String, TIMConversation> conversations = new HashMap<>();
    private static final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private static TIMUserStatusListener userStatusListener;
    private static String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (TextUtils.isEmpty(identifier)) {
            fail(callBack, ERR_INVALID_PARAMETERS, "no identifier");
            return;
        }
        loginUser = identifier;
        succeed(callBack);
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The same object for the same type and peer (the System conversation's peer is ignored). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type == TIMConversationType.System ? "System" : type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, type == TIMConversationType.System ? "" : peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    /**
     * Posts a group system notice whose user data is this text (UTF-8) to the group: the message
     * listeners get it on the main looper if the logged-in user is then in the group. Any thread.
     */
    public static void deliverGroupSystemMessage(final String groupId, String text) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(text.getBytes(StandardCharsets.UTF_8)));
        deliver(getInstance().getConversation(TIMConversationType.System, ""), groupId, msg);
    }

    /** Posts another member's chat text to the group, as deliverGroupSystemMessage does. Any thread. */
    public static void deliverGroupTextMessage(String groupId, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        deliver(getInstance().getConversation(TIMConversationType.Group, groupId), groupId, msg);
    }

    /** Puts the logged-in user offline, as a login elsewhere would. Any thread. */
    public static void forceOffline() {
        post(new Runnable() {
            @Override
            public void run() {
                if (loginUser == null) return;
                loginUser = null;
                if (userStatusListener != null) userStatusListener.onForceOffline();
            }
        });
    }

    static Set<String> groupsOf(String user) {
        Set<String> set = groups.get(user);
        if (set == null) {
            set = new HashSet<>();
            groups.put(user, set);
        }
        return set;
    }

    static boolean isMember(String groupId) {
        return loginUser != null && groupsOf(loginUser).contains(groupId);
    }

    /**
     * On the main looper, if the user is then in the group: makes msg the conversation's last
     * message and hands it to the message listeners.
     */
    static void deliver(final TIMConversation conversation, final String groupId, final TIMMessage msg) {
        deliver(conversation, groupId, msg, false);
    }

    static void deliver(final TIMConversation conversation, final String groupId, final TIMMessage msg,
                        final boolean own) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isMember(groupId)) return;
                conversation.setLastMsg(msg);
                if (own) return;
                for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                    listener.onNewMessages(Collections.singletonList(msg));
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(final TIMCallBack callBack) {
        if (callBack == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    static void fail(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(code, desc);
            }
        });
    }
}
