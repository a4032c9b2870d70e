// Stand-in for the Tencent IM SDK's TIMValueCallBack (com.tencent.imsdk), the client of an IM cloud
// (see TIMManager): the outcome of a call that returns a value. Called on the main looper.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
