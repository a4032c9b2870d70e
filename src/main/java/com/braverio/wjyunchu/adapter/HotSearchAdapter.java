/*
 * Shows each HotSearchModel's name as one text row in item_kd_pop_text, the same row layout other
 * plain text lists here use.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.HotSearchModel;

/** The hot search words of the global search. */
public class HotSearchAdapter extends SimpleListAdapter {

    public HotSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A row is inflated only when none can be reused; the name is set on every bind.
            view = LayoutInflater.from(context).inflate(R.layout.item_kd_pop_text, parent, false);
        }
        HotSearchModel model = (HotSearchModel) list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.name);
        return view;
    }
}
