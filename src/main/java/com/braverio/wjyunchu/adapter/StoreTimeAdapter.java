/*
 * Builds each row as a plain TextView, reusing convertView only when it is one. The row's text is
 * the TimeArrModel's week and time joined by a space.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.model.TimeArrModel;

import java.util.ArrayList;

/** A store's opening hours, one row a period, in the store's colour. */
public class StoreTimeAdapter extends SimpleListAdapter {

    /** The store's colour without '#'; empty keeps the default text colour. */
    public String shop_fitment_color;

    public StoreTimeAdapter(Context context) {
        super(context);
    }

    /**
     * Unlike the inherited setList, this overload takes the typed list and refreshes the list view
     * at once; a null list still becomes an empty one.
     */
    public void setList(ArrayList<TimeArrModel> list) {
        super.setList(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(20, 10, 20, 10);
        TimeArrModel model = (TimeArrModel) list.get(position);
        row.setText(model.getWeek() + " " + model.getTime());
        if (!TextUtils.isEmpty(shop_fitment_color)) {
            // A '#' is put in front, so "ff6600" becomes "#ff6600". Text that Color.parseColor
            // cannot read throws IllegalArgumentException.
            row.setTextColor(Color.parseColor("#" + shop_fitment_color));
        }
        return row;
    }
}
