package com.alleFen.netmodle;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Reads the envelope of one reply: a success hands on its result, anything else (a refusal, a
 * network or parse error) its message.
 */
public abstract class HttpResultSubscriber<T> implements Observer<HttpResult<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<T> result) {
        if (result.isSuccess()) {
            onSuccess(result.getResult());
        } else {
            onFail(result.getErrorMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e.getMessage());
    }

    /** Also the end of a request cut off by the screen's ON_DESTROY, with no reply. */
    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);
}
