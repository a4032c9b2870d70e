package com.braverio.wjyunchu.zb.IM;

/** The outcome of an IM call made through {@link TUIKit}; called on the main thread. */
public interface IUIKitCallBack {

    void onSuccess(Object data);

    /** module names the part that failed (here always the IM login), errCode is the IM SDK's code. */
    void onError(String module, int errCode, String errMsg);
}
