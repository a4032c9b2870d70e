// Stand-in for the Tencent IM SDK's TIMConversation (com.tencent.imsdk), an IM cloud client: here
// in-process. A group's conversation (peer: the group id) or the one system conversation. Its last
// message is the one last delivered through it. Sending to a group needs a logged-in user who is in
// the group; it then becomes the conversation's last message, but goes to no listener of this
// process: the sender's own listeners don't get it back (see TIMManager).
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private TIMMessage lastMsg;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public TIMMessage getLastMsg() {
        return lastMsg;
    }

    /** Groups have no names here: the group id. */
    public String getGroupName() {
        return peer;
    }

    void setLastMsg(TIMMessage msg) {
        msg.conversation = this;
        lastMsg = msg;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        int code = 0;
        String desc = null;
        if (type != TIMConversationType.Group) {
            code = TIMManager.ERR_NO_PERMISSION;
            desc = "only group conversations can be sent to";
        } else if (TIMManager.getInstance().getLoginUser() == null) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (!TIMManager.isMember(peer)) {
            code = TIMManager.ERR_NO_PERMISSION;
            desc = "not a member of group " + peer;
        } else if (msg == null || msg.getElementCount() == 0) {
            code = TIMManager.ERR_INVALID_MESSAGE;
            desc = "empty message";
        }
        if (code != 0) {
            final int c = code;
            final String d = desc;
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) callBack.onError(c, d);
                }
            });
            return;
        }
        msg.conversation = this;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess(msg);
            }
        });
        TIMManager.deliver(this, peer, msg, true);
    }
}
