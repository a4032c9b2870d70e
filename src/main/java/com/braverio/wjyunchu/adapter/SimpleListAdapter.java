package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over the list its screen sets (null reads as empty), one row an item. */
public abstract class SimpleListAdapter extends BaseAdapter {

    protected final Context context;
    protected List list = new ArrayList();

    protected SimpleListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List list) {
        this.list = list == null ? new ArrayList() : list;
    }

    public List getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
