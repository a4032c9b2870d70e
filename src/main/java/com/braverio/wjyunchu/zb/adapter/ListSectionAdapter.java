package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

/**
 * A section of a vlayout list: one row per model of the caller's own list (the caller notifies
 * after changing it), laid out by the helper handed in.
 */
abstract class ListSectionAdapter<M, H extends LayoutHelper, VH extends RecyclerView.ViewHolder>
        extends DelegateAdapter.Adapter<VH> {

    protected final Context mContext;
    protected final H mLayoutHelper;
    protected final List<M> list;

    ListSectionAdapter(Context context, H layoutHelper, List<M> list) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        this.list = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
