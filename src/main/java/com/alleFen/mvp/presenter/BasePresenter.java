/*
 * Stores the view given to attachToView and clears it in detachFromView, calling the subclass hook
 * after each change. A null view is what marks the presenter as destroyed.
 */
package com.alleFen.mvp.presenter;

import com.alleFen.mvp.view.BaseView;

/**
 * Presenter基类
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V mMvpView;

    protected final void attachToView(V view) {
        mMvpView = view;
        onAttachToView(view);
    }

    protected final void detachFromView() {
        mMvpView = null;
        onDetachFromView();
    }

    protected void onAttachToView(V view) {}

    protected void onDetachFromView() {}

    public final V getView() {
        return mMvpView;
    }

    public boolean isDestroy(){
        return mMvpView == null;
    }
}
