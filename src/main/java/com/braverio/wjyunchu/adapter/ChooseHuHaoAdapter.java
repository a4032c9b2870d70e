package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.HuHaoModel;

import java.util.ArrayList;
import java.util.List;

/** The user's households: address and owner number of each. */
public class ChooseHuHaoAdapter extends BaseAdapter {

    private final Context context;
    private List list = new ArrayList();

    public ChooseHuHaoAdapter(Context context) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choosehuhao, parent, false);
        }
        HuHaoModel model = (HuHaoModel) list.get(position);
        ((TextView) convertView.findViewById(R.id.address)).setText(model.address);
        ((TextView) convertView.findViewById(R.id.usernum)).setText(model.usernum);
        return convertView;
    }
}
