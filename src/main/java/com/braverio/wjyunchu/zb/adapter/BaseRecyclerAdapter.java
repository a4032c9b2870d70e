package com.braverio.wjyunchu.zb.adapter;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * RecyclerView adapter base that keeps the Rx subscriptions its rows start (timers, counters...)
 * in one place, so the screen can stop them all when it is destroyed.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Subscriptions started by the rows; subclasses add to it. */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Stops every subscription added so far. Called from the screen's onDestroy; the adapter can
     * still take new ones afterwards.
     */
    public void onDestroyDisposable() {
        mDisposables.clear();
    }
}
