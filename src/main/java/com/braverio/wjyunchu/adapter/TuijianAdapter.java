package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.RecommendGoodsModel;
import com.braverio.wjyunchu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The goods grid of a recommended store card: picture, name and price. */
public class TuijianAdapter extends BaseAdapter {

    private List list;
    private final LayoutInflater inflater;

    public TuijianAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_tuijian_goods, parent, false);
        }
        RecommendGoodsModel model = (RecommendGoodsModel) list.get(position);
        ImageLoader.getInstance().displayImage(model.getImage(), (ImageView) view.findViewById(R.id.img),
                SHTApp.options_cacheOnDisc);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getPrice()));
        return view;
    }
}
