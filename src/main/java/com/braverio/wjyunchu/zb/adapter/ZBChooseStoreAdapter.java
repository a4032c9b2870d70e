/*
 * Fills each store row from a ZBStoreModel in the list held by SimpleListAdapter, reusing the row
 * view that the list hands back.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.adapter.SimpleListAdapter;
import com.braverio.wjyunchu.zb.model.ZBStoreModel;
import com.bumptech.glide.Glide;

import java.util.List;

/** The stores of zb.ChooseStoreActivity: image and name per row. */
public class ZBChooseStoreAdapter extends SimpleListAdapter {

    public ZBChooseStoreAdapter(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ZBStoreModel> getList() {
        // Hands back the base class's raw list as List<ZBStoreModel>; this holds only if every
        // item added is a ZBStoreModel.
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; a reused row has its name and image
            // overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.zb_item_choosestore, parent, false);
        }
        // A non-ZBStoreModel item here throws ClassCastException.
        ZBStoreModel model = (ZBStoreModel) list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
        Glide.with(context).load(model.getImg()).into((ImageView) convertView.findViewById(R.id.iv_img));
        return convertView;
    }
}
