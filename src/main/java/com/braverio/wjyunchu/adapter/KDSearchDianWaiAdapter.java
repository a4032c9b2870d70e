/*
 * Draws the shop-search results. Each row holds a store part, built by KDSearchAdapter for the
 * same position over the shared list, and a goods part listing that store's matching goods. Goods
 * appear only when showAllDate is set and the store has a goods list. A tap on one reports the row
 * position with the goods' id and sort id through onItemGoodsClick.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.model.RecommendGoodsModel;
import com.braverio.wjyunchu.util.Utils;

import java.util.List;

/**
 * The shop search's results: each store row (drawn by KDSearchAdapter over the same list) and,
 * for a submitted search (showAllDate), the store's matching goods, each tappable.
 */
public class KDSearchDianWaiAdapter extends SimpleListAdapter {

    public interface onItemGoodsClick {
        void onGoodsClick(int position, String id, String sort_id);
    }

    private boolean showAllDate;
    private onItemGoodsClick goodsClick;
    /**
     * Delegate for the store rows; it shares this adapter's list, so positions line up.
     */
    private final KDSearchAdapter storeRows;
    private final LayoutInflater inflater;

    public KDSearchDianWaiAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        storeRows = new KDSearchAdapter(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<KDSJModel> getList() {
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setList(List list) {
        super.setList(list);
        storeRows.setList(this.list);
    }

    /**
     * Takes effect on the next bind; call notifyDataSetChanged to redraw the rows already shown.
     */
    public void setShowAllDate(boolean showAllDate) {
        this.showAllDate = showAllDate;
    }

    public void setGoodsClick(onItemGoodsClick goodsClick) {
        this.goodsClick = goodsClick;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_kd_search_dw, parent, false);
        }
        LinearLayout li_store = (LinearLayout) view.findViewById(R.id.li_store);
        // li_store holds at most one child, the store view, which is passed back as the delegate's
        // convertView so it can be reused.
        View storeView = storeRows.getView(position, li_store.getChildAt(0), li_store);
        // On the first bind, or when the delegate built a new view, the old child is replaced; a
        // reused view stays in place.
        if (li_store.getChildAt(0) != storeView) {
            li_store.removeAllViews();
            li_store.addView(storeView);
        }
        LinearLayout li_goods = (LinearLayout) view.findViewById(R.id.li_goods);
        // Cleared on every bind, because a recycled row still holds the goods of the store it
        // showed before.
        li_goods.removeAllViews();
        List<RecommendGoodsModel> goods = getList().get(position).getGoods_list();
        if (showAllDate && goods != null) {
            for (final RecommendGoodsModel model : goods) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_kd_search_goods, li_goods, false);
                tv.setText(model.getName() + "  " + SHTApp.urrency_symbol + Utils.doubleTrans(model.getPrice()));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goodsClick != null) {
                            // position is final and captured for each row, so the callback names
                            // the row these goods belong to.
                            goodsClick.onGoodsClick(position, model.getId(), model.getSort_id());
                        }
                    }
                });
                li_goods.addView(tv);
            }
        }
        // For example, a store with three goods and showAllDate true shows three lines. With
        // showAllDate false or no goods, the block is GONE and takes no space.
        li_goods.setVisibility(li_goods.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
