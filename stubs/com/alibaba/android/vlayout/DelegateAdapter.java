// Stand-in for vlayout's DelegateAdapter (com.alibaba.android.vlayout), which no registry serves:
// one RecyclerView.Adapter showing several sub-adapters one after another. Each sub-adapter names
// its LayoutHelper, which the VirtualLayoutManager given here uses for that sub-adapter's rows.
// A sub-adapter's notify calls reach the RecyclerView at its rows' positions. View types are kept
// apart per sub-adapter, so a holder only ever goes back to the sub-adapter that made it; the
// hasConsistItemType flag is kept but that needs no more.
package com.alibaba.android.vlayout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();
    /** A view type of this adapter is an index here: the sub-adapter and its own view type. */
    private final List<Adapter> typeAdapters = new ArrayList<>();
    private final List<Integer> typeLocals = new ArrayList<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.hasConsistItemType = hasConsistItemType;
        layoutManager.delegate = this;
    }

    public void setAdapters(List<Adapter> list) {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).unregisterAdapterDataObserver(observers.get(i));
        }
        adapters.clear();
        observers.clear();
        for (Adapter sub : list) {
            RecyclerView.AdapterDataObserver observer = new SubObserver(sub);
            sub.registerAdapterDataObserver(observer);
            adapters.add(sub);
            observers.add(observer);
        }
        notifyDataSetChanged();
    }

    /** The index of the sub-adapter showing this position, or -1. */
    int find(int position) {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            start += adapters.get(i).getItemCount();
            if (position < start) return position >= 0 ? i : -1;
        }
        return -1;
    }

    int startOf(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) start += adapters.get(i).getItemCount();
        return start;
    }

    Adapter adapterAt(int index) {
        return adapters.get(index);
    }

    @Override
    public int getItemCount() {
        return startOf(adapters.size());
    }

    @Override
    public int getItemViewType(int position) {
        int index = find(position);
        Adapter sub = adapters.get(index);
        int local = sub.getItemViewType(position - startOf(index));
        for (int t = 0; t < typeAdapters.size(); t++) {
            if (typeAdapters.get(t) == sub && typeLocals.get(t) == local) return t;
        }
        typeAdapters.add(sub);
        typeLocals.add(local);
        return typeAdapters.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return typeAdapters.get(viewType).onCreateViewHolder(parent, typeLocals.get(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = find(position);
        adapters.get(index).onBindViewHolder(holder, position - startOf(index));
    }

    /** Passes one sub-adapter's changes on, moved to where its rows start. */
    private class SubObserver extends RecyclerView.AdapterDataObserver {
        private final Adapter sub;

        SubObserver(Adapter sub) {
            this.sub = sub;
        }

        private int start() {
            return startOf(adapters.indexOf(sub));
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(start() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(start() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(start() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(start() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    }
}
