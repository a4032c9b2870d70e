/*
 * Shows a store's phone numbers, one string per item_kd_pop_text row. The array is set through
 * setList, and getCount reports 0 until then, so the list asks for no rows before any numbers
 * exist.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braverio.wjyunchu.R;

/** The phone numbers of a store to choose from before calling. */
public class DoCallAdapter extends BaseAdapter {

    private String[] list;
    private final LayoutInflater inflater;

    public DoCallAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(String[] list) {
        // Only stores the array; the caller must call notifyDataSetChanged to redraw.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions come from getCount, so this is reached only once an array has been set.
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_kd_pop_text, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(list[position]);
        return view;
    }
}
