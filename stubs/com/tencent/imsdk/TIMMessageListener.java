// Stand-in for the Tencent IM SDK's TIMMessageListener (com.tencent.imsdk), the client of an IM
// cloud (see TIMManager): told on the main looper of each message that reaches a group the logged-
// in user is in (see TIMManager). The return value is not used.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
