// Stand-in for the Tencent IM SDK's TIMConversation (com.tencent.imsdk), an IM cloud client (see
// TIMManager). A group's conversation (peer: the group id) or the one system conversation.
// Sending to a group needs a logged-in user who is in the group; the message's text then goes to
// the IM service, not to any listener of this process: the sender's own listeners don't get it
// back.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Groups have no names here: the group id. */
    public String getGroupName() {
        return peer;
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
        TIMElem elem = msg.getElement(0);
        TIMManager.send(peer, elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "", new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess(msg);
            }
        });
    }
}
