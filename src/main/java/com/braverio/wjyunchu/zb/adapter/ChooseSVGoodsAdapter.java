/*
 * Binds each goods model to a row with a disc-cached picture and its price. Three flags set by the
 * caller decide which of the two buttons show and what they say. The flags are read only in
 * convert, so after a change the caller must notify before rows already drawn follow it. Both
 * buttons report the row's adapter position, checked against the data size at tap time.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.ZBRecommendSonGoodsModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The goods of a short video or live (zb_item_sv_goods): picture, price and two buttons.
 * Type 1 (the anchor's own panel): button 1 "explain" while living, button 2 "put on screen".
 * Other types (viewers): button 2 "buy" only. With setAutherHideTwoBtn(true) both buttons are
 * hidden (the author looking at the goods of a video). The buttons report the row's position.
 */
public class ChooseSVGoodsAdapter extends BaseQuickAdapter<ZBRecommendSonGoodsModel, BaseViewHolder> {

    private boolean isLiving;
    /**
     * Left at 0 by default, which gives the viewer's buy layout; only 1 gives the anchor's layout.
     */
    private int type;
    /**
     * Checked first in convert, so it overrides both type and isLiving.
     */
    private boolean autherHideTwoBtn;
    private onClickItemBtn clickItemBtn;

    public ChooseSVGoodsAdapter(Context context, List<ZBRecommendSonGoodsModel> data) {
        super(R.layout.zb_item_sv_goods, data);
        mContext = context;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAutherHideTwoBtn(boolean autherHideTwoBtn) {
        this.autherHideTwoBtn = autherHideTwoBtn;
    }

    public void setClickItemBtn(onClickItemBtn clickItemBtn) {
        this.clickItemBtn = clickItemBtn;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZBRecommendSonGoodsModel item) {
        ImageView img = helper.getView(R.id.img_goods);
        // Set before the load, so a recycled row does not keep the previous goods' picture while
        // the new one arrives.
        img.setImageResource(R.drawable.zb_list_image_placeholder);
        ImageLoader.getInstance()
                .displayImage(item.getImg(), img, SHTApp.options_cacheOnDisc);
        helper.setText(R.id.tv_goods_price, SHTApp.urrency_symbol + (item.getPrice() == null ? "" : item.getPrice()));

        TextView btn1 = helper.getView(R.id.tv_btn1);
        TextView btn2 = helper.getView(R.id.tv_btn2);
        if (autherHideTwoBtn) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        } else if (type == 1) {
            // For example, type 1 while not living shows only the put-on-screen button.
            btn1.setVisibility(isLiving ? View.VISIBLE : View.GONE);
            btn1.setText(SHTApp.getForeign("讲解"));
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(SHTApp.getForeign("上屏"));
        } else {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(SHTApp.getForeign("去购买"));
        }
        // The listeners are set in every case; a GONE button takes no taps, so hidden buttons
        // report nothing.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                // The position is read at tap time; -1 for a row no longer laid out, or a place
                // past a shrunk data list, is dropped.
                if (clickItemBtn != null && position >= 0 && position < getData().size()) {
                    clickItemBtn.btn1(position);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (clickItemBtn != null && position >= 0 && position < getData().size()) {
                    clickItemBtn.btn2(position);
                }
            }
        });
    }

    public interface onClickItemBtn {
        void btn1(int position);

        void btn2(int position);
    }
}
