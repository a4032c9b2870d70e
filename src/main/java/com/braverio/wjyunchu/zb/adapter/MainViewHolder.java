/*
 * Base holder for these vlayout adapters. Its two static counters grow with every holder built by
 * any subclass, and it carries an optional RecyclerBaseAdapter item-click listener.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MainViewHolder extends RecyclerView.ViewHolder {
    protected static int createdTimes = 0;
    protected static volatile int existing = 0;

    protected RecyclerBaseAdapter.OnItemClickListener onItemClickListener;

    public MainViewHolder(View itemView) {
        super(itemView);

        // Both counters are incremented here and in no other shown code.
        createdTimes++;
        existing++;
    }

    public void setOnItemClickListener(RecyclerBaseAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
}
