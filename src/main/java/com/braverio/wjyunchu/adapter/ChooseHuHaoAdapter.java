/*
 * Binds HuHaoModel entries to item_choosehuhao rows, one per household, with the address and user
 * number copied straight from the model's fields. A row is inflated only when the list has no view
 * to recycle.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.HuHaoModel;

/** The user's households: address and owner number of each. */
public class ChooseHuHaoAdapter extends SimpleListAdapter {

    public ChooseHuHaoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are refilled below, so both texts are set on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choosehuhao, parent, false);
        }
        HuHaoModel model = (HuHaoModel) list.get(position);
        ((TextView) convertView.findViewById(R.id.address)).setText(model.address);
        ((TextView) convertView.findViewById(R.id.usernum)).setText(model.usernum);
        return convertView;
    }
}
