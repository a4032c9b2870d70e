package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.CommunitePhoneModel;

import java.util.ArrayList;
import java.util.List;

/** One group of the community phone book: name and number of each entry. */
public class CommunityPhoneAdapter extends BaseAdapter {

    private final Context context;
    private List list = new ArrayList();

    public CommunityPhoneAdapter(Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_communityphone_row, parent, false);
        }
        CommunitePhoneModel model = (CommunitePhoneModel) list.get(position);
        ((TextView) convertView.findViewById(R.id.phone_name)).setText(model.name);
        ((TextView) convertView.findViewById(R.id.phone_number)).setText(model.phone);
        return convertView;
    }
}
