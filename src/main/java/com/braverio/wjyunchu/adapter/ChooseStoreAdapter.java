/*
 * Binds OneStoreModel entries to item_choose_store rows showing name, address and range text. The
 * inflater is created once in the constructor and reused for each new row, and getList gives
 * callers the shared list typed as store models.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.OneStoreModel;

import java.util.List;

/** The self-service stores near the user: name, address and distance. */
public class ChooseStoreAdapter extends SimpleListAdapter {

    private final LayoutInflater inflater;

    public ChooseStoreAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<OneStoreModel> getList() {
        // This is the same list object the adapter draws from, so changes to it show after the
        // next notifyDataSetChanged.
        return list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_choose_store, parent, false);
        }
        OneStoreModel model = (OneStoreModel) list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_address)).setText(model.getAdress());
        ((TextView) view.findViewById(R.id.tv_range)).setText(model.getRange());
        return view;
    }
}
