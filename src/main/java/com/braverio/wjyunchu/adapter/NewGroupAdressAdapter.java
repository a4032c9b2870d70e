/*
 * Binds each NewGroupMerchanterModel from the inherited list to an item_group_store row, writing
 * the name and address texts. A tap on the row's tv_call view goes to the OnItemClick set through
 * setClick, carrying that model's phone value.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.NewGroupMerchanterModel;

/** The stores of a group-buy deal: name and address, and a button that calls the store. */
public class NewGroupAdressAdapter extends SimpleListAdapter {

    public interface OnItemClick {
        void doCall(String numbers);
    }

    private OnItemClick click;

    public NewGroupAdressAdapter(Context context) {
        super(context);
    }

    public void setClick(OnItemClick click) {
        this.click = click;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_store, parent, false);
        }
        final NewGroupMerchanterModel model = (NewGroupMerchanterModel) list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.name);
        ((TextView) view.findViewById(R.id.tv_address)).setText(model.adress);
        // The listener is set again on every bind, so a recycled row calls the store it shows now,
        // not the one it held before.
        view.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no OnItemClick set, a tap does nothing.
                if (click != null) {
                    click.doCall(model.phone);
                }
            }
        });
        return view;
    }
}
