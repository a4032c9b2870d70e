/*
 * Fills item_tuijian_goods rows from RecommendGoodsModel items. The picture goes through the
 * Universal Image Loader singleton with the SHTApp options_cacheOnDisc options, then the name and
 * the price are written.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.RecommendGoodsModel;
import com.braverio.wjyunchu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The goods grid of a recommended store card: picture, name and price. */
public class TuijianAdapter extends SimpleListAdapter {

    public TuijianAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when there is none to recycle.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tuijian_goods, parent, false);
        }
        // Every item must be a RecommendGoodsModel. Its price is shown as SHTApp.urrency_symbol
        // followed by what Utils.doubleTrans makes of getPrice().
        RecommendGoodsModel model = (RecommendGoodsModel) list.get(position);
        ImageLoader.getInstance().displayImage(model.getImage(), (ImageView) view.findViewById(R.id.img),
                SHTApp.options_cacheOnDisc);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getPrice()));
        return view;
    }
}
