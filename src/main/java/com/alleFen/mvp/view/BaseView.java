package com.alleFen.mvp.view;

import androidx.lifecycle.LifecycleOwner;

/**
 * What a presenter may ask of its screen. A LifecycleOwner, so requests made for the screen end
 * when it is destroyed (TransformUtils.bindViewLifecycle).
 */
public interface BaseView extends LifecycleOwner {

    void showToast(String s);

    void showWaitDialog();

    void showWaitDialog(String s);

    void showWaitDialog(int conentId);

    void hideWaitDialog();
}
