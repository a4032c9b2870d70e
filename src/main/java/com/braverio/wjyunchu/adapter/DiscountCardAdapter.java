/*
 * Binds CardModel coupons to item_discount_card rows showing the name, the discount prefixed by
 * the currency symbol, and the description. A row whose had_id equals the id given to setId is
 * drawn selected. Because the comparison runs on each bind, only matching rows carry the mark as
 * views are recycled.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.CardModel;
import com.braverio.wjyunchu.util.Utils;

/** The coupons usable for an order; the one chosen so far (setId) is marked. */
public class DiscountCardAdapter extends SimpleListAdapter {

    /** The had_id of the coupon chosen so far. */
    private String id;

    public DiscountCardAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the id only; call notifyDataSetChanged afterwards for the mark to move.
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_discount_card, parent, false);
        }
        CardModel model = (CardModel) list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_discount)).setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getDiscount()));
        ((TextView) view.findViewById(R.id.tv_desc)).setText(model.getCoupon_des());
        // A coupon without had_id is never selected, and while id is null no row matches.
        view.setSelected(model.getHad_id() != null && model.getHad_id().equals(id));
        return view;
    }
}
