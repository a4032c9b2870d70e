// Stand-in for the Tencent IM SDK's TIMCallBack (com.tencent.imsdk), the client of an IM cloud (see
// TIMManager): the outcome of a call that returns nothing. Called on the main looper.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
