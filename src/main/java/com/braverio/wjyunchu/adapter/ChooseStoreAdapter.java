package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.OneStoreModel;

import java.util.List;

/** The self-service stores near the user: name, address and distance. */
public class ChooseStoreAdapter extends BaseAdapter {

    private List list;
    private final LayoutInflater inflater;

    public ChooseStoreAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @SuppressWarnings("unchecked")
    public List<OneStoreModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
