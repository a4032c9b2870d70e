package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.NewGroupMerchanterModel;

import java.util.List;

/** The stores of a group-buy deal: name and address, and a button that calls the store. */
public class NewGroupAdressAdapter extends BaseAdapter {

    public interface OnItemClick {
        void doCall(String numbers);
    }

    private List list;
    private OnItemClick click;
    private final LayoutInflater inflater;

    public NewGroupAdressAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setClick(OnItemClick click) {
        this.click = click;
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
            view = inflater.inflate(R.layout.item_group_store, parent, false);
        }
        final NewGroupMerchanterModel model = (NewGroupMerchanterModel) list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.name);
        ((TextView) view.findViewById(R.id.tv_address)).setText(model.adress);
        view.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.doCall(model.phone);
                }
            }
        });
        return view;
    }
}
