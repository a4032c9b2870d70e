/*
 * Builds a presenter by reflection, attaches it to the given view, and ties its end to the view's
 * lifecycle so it is detached on ON_DESTROY; the caller gets it already attached.
 */
package com.alleFen.mvp.presenter;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alleFen.mvp.view.BaseView;

/**
 * Creates a presenter for a screen: attached to the view now, detached when the view is
 * destroyed.
 */
public class PresenterProviders {

    public static <V extends BaseView, P extends BasePresenter<V>> P of(final V view, Class<P> cls) {
        final P presenter;
        try {
            // Needs a public no-argument constructor; any failure becomes an unchecked exception
            // naming the class.
            presenter = cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + cls.getName(), e);
        }
        presenter.attachToView(view);
        view.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removed first, so the observer fires once for this presenter.
                    source.getLifecycle().removeObserver(this);
                    presenter.detachFromView();
                }
            }
        });
        return presenter;
    }
}
