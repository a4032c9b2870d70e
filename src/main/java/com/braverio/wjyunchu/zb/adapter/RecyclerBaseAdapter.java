package com.braverio.wjyunchu.zb.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the plain RecyclerView adapters of the live lists. Its row click listener type is the
 * one MainViewHolder keeps.
 */
public abstract class RecyclerBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** A tap on a row: the row's view and its adapter position. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
