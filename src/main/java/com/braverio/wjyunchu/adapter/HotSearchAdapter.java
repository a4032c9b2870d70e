package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.HotSearchModel;

import java.util.List;

/** The hot search words of the global search. */
public class HotSearchAdapter extends BaseAdapter {

    private List list;
    private final LayoutInflater inflater;

    public HotSearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List getList() {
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
            view = inflater.inflate(R.layout.item_kd_pop_text, parent, false);
        }
        HotSearchModel model = (HotSearchModel) list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.name);
        return view;
    }
}
