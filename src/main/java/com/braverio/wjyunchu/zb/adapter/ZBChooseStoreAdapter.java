package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.model.ZBStoreModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** The stores of zb.ChooseStoreActivity: image and name per row. */
public class ZBChooseStoreAdapter extends BaseAdapter {

    private final Context context;
    private List<ZBStoreModel> list = new ArrayList<>();

    public ZBChooseStoreAdapter(Context context) {
        this.context = context;
    }

    public List<ZBStoreModel> getList() {
        return list;
    }

    public void setList(List<ZBStoreModel> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zb_item_choosestore, parent, false);
        }
        ZBStoreModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
        Glide.with(context).load(model.getImg()).into((ImageView) convertView.findViewById(R.id.iv_img));
        return convertView;
    }
}
