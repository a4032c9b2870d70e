/*
 * Keeps its own list and a callback for the delete mark, and counts one cell more than the list so
 * that the add tile leads. getView switches the add and delete views and the picture by position,
 * loading goods pictures with Glide. Neither setList nor a delete refreshes the grid here, so the
 * screen calls notifyDataSetChanged itself.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.model.ZBGoodsModel;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The goods picked for a live, in a grid: position 0 is the "add" tile, position p shows
 * list[p - 1] with a delete mark that reports p.
 */
public class ZB_AddPreciousAdapter extends BaseAdapter {

    public interface interDeleteItem {
        void delete(int position);
    }

    private final Context context;
    private List<ZBGoodsModel> list;
    private interDeleteItem deleteItem;

    public ZB_AddPreciousAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ZBGoodsModel> list) {
        this.list = list;
    }

    public void setDeleteItem(interDeleteItem deleteItem) {
        this.deleteItem = deleteItem;
    }

    @Override
    public int getCount() {
        // A null or empty list still gives one cell, the add tile; three goods give four cells.
        return (list == null ? 0 : list.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no item, so it yields null.
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zb_item_addprecious, parent, false);
        }
        ImageView iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
        View tv_add = convertView.findViewById(R.id.tv_add);
        View tv_delete = convertView.findViewById(R.id.tv_delete);
        if (position == 0) {
            tv_add.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
            // The picture is cleared because a recycled cell may still hold a goods picture.
            iv_goods.setImageDrawable(null);
        } else {
            tv_add.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
            Glide.with(context).load(list.get(position - 1).getImg()).into(iv_goods);
            // The listener is bound only for goods cells. On the add tile the delete view is gone,
            // so a listener left over from recycling cannot fire.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteItem != null) {
                        // The caller must subtract one to reach the list index: the first goods
                        // cell reports 1 for list[0].
                        deleteItem.delete(position);
                    }
                }
            });
        }
        return convertView;
    }
}
