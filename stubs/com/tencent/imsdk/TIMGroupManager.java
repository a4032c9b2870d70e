// Stand-in for the Tencent IM SDK's TIMGroupManager (com.tencent.imsdk), an IM cloud client (see
// TIMManager). Joining and leaving groups for the logged-in user; any non-empty group id is a group.
// Membership is kept per user, so joining again (even after logging in again) fails with 10013,
// "already a member". A member's group's notices are asked for (TIMManager.listen). Callbacks run
// on the main looper.
package com.tencent.imsdk;

import android.text.TextUtils;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(groupId)) {
            TIMManager.fail(callBack, TIMManager.ERR_NO_GROUP, "no such group");
        } else if (!TIMManager.groupsOf(user).add(groupId)) {
            TIMManager.listen(groupId);
            TIMManager.fail(callBack, TIMManager.ERR_ALREADY_MEMBER, "already a member of group " + groupId);
        } else {
            TIMManager.listen(groupId);
            TIMManager.succeed(callBack);
        }
    }

    /** callBack may be null. */
    public void quitGroup(String groupId, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!TIMManager.groupsOf(user).remove(groupId)) {
            TIMManager.fail(callBack, TIMManager.ERR_NO_PERMISSION, "not a member of group " + groupId);
        } else {
            TIMManager.succeed(callBack);
        }
    }
}
