// Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk), an IM cloud client. The IM
// service's home is the shop-server replacement (its ImApi), at the shop address the app's
// settings name (the system property shop.root.url); with no such setting there is no service and
// only this process's own messages exist. One user at a time is logged in (any non-empty
// identifier; the user sig is not checked). While a user of this process is in a group, a thread
// asks the service for the group's notices ("type{pigcms}arg", which the service posts for what
// happens in a live) and each one reaches every message listener, on the main looper, if the
// logged-in user is then in the group (and is the member it is for, when it is for one). Notices
// come through the one System conversation. A chat message sent to a group goes to the service and
// is not handed back to this process's listeners, as with the real SDK; another member's chat
// comes in through deliverGroupTextMessage, through the group's conversation. forceOffline() logs
// the user out and tells the user-status listener.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_MESSAGE = 6004;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_NO_GROUP = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;

    private static final TIMManager INSTANCE = new TIMManager();
    /** The IM service's address (the shop's), or null for none. */
    private static final String ROOT = System.getProperty("shop.root.url");

    /** Each user's groups, kept across logins as a server would. */
    private static final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    /** The groups whose notices a thread is asking for. */
    private static final Set<String> listening = ConcurrentHashMap.newKeySet();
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

    /** Posts another member's chat text to the group: the listeners get it as a group message would come. Any thread. */
    public static void deliverGroupTextMessage(String groupId, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        deliver(TIMConversationType.Group, groupId, msg, "");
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
            set = ConcurrentHashMap.newKeySet();
            groups.put(user, set);
        }
        return set;
    }

    static boolean isMember(String groupId) {
        return loginUser != null && groupsOf(loginUser).contains(groupId);
    }

    /** Whether the group's thread goes on: the service answered and a user here is in the group. */
    private static synchronized boolean goOn(String groupId, JSONObject answer) {
        for (Set<String> set : groups.values()) {
            if (answer != null && set.contains(groupId)) return true;
        }
        listening.remove(groupId);
        return false;
    }

    /**
     * Starts asking the service for the group's notices, if no thread does yet. The first call,
     * which names the last notice so far, is made here, so every notice posted after a join is
     * handed on.
     */
    static void listen(final String groupId) {
        synchronized (TIMManager.class) {
            if (ROOT == null || !listening.add(groupId)) return;
        }
        final String url = ROOT + "/im/group_notices?group_id=" + encode(groupId);
        final JSONObject[] answer = {call(url, null)};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (goOn(groupId, answer[0])) {
                    JSONArray notices = answer[0].optJSONArray("notices");
                    for (int i = 0; notices != null && i < notices.length(); i++) {
                        JSONObject notice = notices.optJSONObject(i);
                        TIMMessage msg = new TIMMessage();
                        msg.addElement(new TIMGroupSystemElem(notice.optString("text").getBytes(StandardCharsets.UTF_8)));
                        deliver(TIMConversationType.System, groupId, msg, notice.optString("to"));
                    }
                    answer[0] = call(url + "&seq=" + answer[0].optInt("seq"), null);
                }
            }
        }, "TIMManager " + groupId);
        thread.setDaemon(true);
        thread.start();
    }

    /** Hands the user's chat text in to the service, then runs done on the main looper. */
    static void send(final String groupId, final String text, final Runnable done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ROOT != null) call(ROOT + "/im/group_chat", "group_id=" + encode(groupId) + "&text=" + encode(text));
                post(done);
            }
        }).start();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The service's JSON answer (a POST when form is given), or null when it can't be reached. */
    private static JSONObject call(String url, String form) {
        try {
            // no read timeout: the service holds a call for notices until there is one
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * On the main looper, if the logged-in user is then in the group and is the member the message
     * is for (to empty: every member): hands msg, come through the conversation of that type, to
     * the message listeners.
     */
    private static void deliver(final TIMConversationType type, final String groupId, final TIMMessage msg, final String to) {
        post(new Runnable() {
            @Override
            public void run() {
                msg.conversation = getInstance().getConversation(type, groupId);
                if (!isMember(groupId) || !(to.isEmpty() || to.equals(loginUser))) return;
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
