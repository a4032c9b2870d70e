package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.KDSortModel;

/**
 * The goods category grid of the shop home page: the first 10 cells until expanded ("更多" is the
 * 10th), a cell's showName when set, else its name, the selected one in red.
 */
public class KDGoodCaiAdapter extends SimpleListAdapter {

    private boolean explandAll;
    private final LayoutInflater inflater;

    public KDGoodCaiAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public boolean isExplandAll() {
        return explandAll;
    }

    public void setExplandAll(boolean explandAll) {
        this.explandAll = explandAll;
    }

    @Override
    public int getCount() {
        return explandAll ? list.size() : Math.min(list.size(), 10);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_good_cai, parent, false);
        }
        KDSortModel model = (KDSortModel) list.get(position);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(TextUtils.isEmpty(model.getShowName()) ? model.getName() : model.getShowName());
        tv_name.setSelected(model.isSelected());
        tv_name.setTextColor(model.isSelected() ? Color.RED : Color.parseColor("#333333"));
        return view;
    }
}
