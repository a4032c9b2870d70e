/*
 * Shows each String of the inherited list as the tv_name text of an item_kd_pop_text row, in list
 * order, so the order shown is the order the caller put into the list.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;

/** The words searched before, newest first. */
public class SearchHistoryAdapter extends SimpleListAdapter {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_kd_pop_text, parent, false);
        }
        // Items other than String make this cast throw.
        String model = (String) list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model);
        return view;
    }
}
