// Stand-in for the Tencent IM SDK's TIMUserStatusListener (com.tencent.imsdk), the client of an IM
// cloud (see TIMManager): told on the main looper when the logged-in user is put offline
// (TIMManager.forceOffline()).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();
}
