/*
 * Binds AreaCodeModel entries to item_choose_area rows: the country name, the code with a leading
 * "+", and a check image shown only for entries whose isChoose is set. Every list change goes
 * through setList, which redraws at once.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.model.AreaCodeModel;

import java.util.List;

/** The country/area codes: each row shows the country, its "+code", and a check on the chosen one. */
public class ChooseAreaAdapter extends SimpleListAdapter {

    public ChooseAreaAdapter(List<AreaCodeModel> list, Context context) {
        super(context);
        // Goes through the overridden setList, so the first list is shown without a separate
        // refresh.
        setList(list);
    }

    @Override
    public void setList(List list) {
        super.setList(list);
        // Callers can swap the list without calling notifyDataSetChanged themselves.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_area, parent, false);
        }
        AreaCodeModel model = (AreaCodeModel) list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_national)).setText(model.getNational());
        ((TextView) convertView.findViewById(R.id.tv_code)).setText("+" + model.getCode());
        // INVISIBLE rather than GONE keeps the check's space, so rows line up whether or not they
        // are chosen.
        convertView.findViewById(R.id.img_choose).setVisibility(model.isChoose ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
