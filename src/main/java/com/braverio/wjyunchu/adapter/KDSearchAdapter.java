/*
 * Binds store records (KDSJModel) from setList to item_kd_new rows for a search result list. It
 * uses the same holder-in-tag pattern and per-store count lookup in SHTApp.storeGoodsCount as the
 * store list adapter. Here isDelivery decides whether the delivery time shows and what the
 * send-type label says. The currency symbol is written into the two fee labels instead of the
 * amounts. A pickup chip is prepended to the coupon chips only when the list already holds at
 * least one chip, and the private getView(CouponModel) styles each chip by its type.
 */
package com.braverio.wjyunchu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.CouponModel;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.userdefineview.FlowLayout;
import com.braverio.wjyunchu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺搜索适配器
 *
 */
public class KDSearchAdapter extends BaseAdapter {
    private List<KDSJModel> list;
    /**
     * Holds the model of whichever row was bound last; getView overwrites it on every call.
     */
    private KDSJModel model;
    private Context mycontext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * 是否刷新单个子项View
     */
    private boolean isSingleRefreshSonView = false;

    public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
        this.isSingleRefreshSonView = isSingleRefreshSonView;
    }

    public KDSearchAdapter(Context context) {
        this.mycontext = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    public List<KDSJModel> getList() {
        return list;
    }

    public void setList(List<KDSJModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }
    @Override
    public Object getItem(int position) {
        // Assumes setList has been called; a ListView asks only for positions below getCount, and
        // getCount is 0 while list is null.
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListViewItem item = null;
        // A null view means no recycled row is available, so a row is inflated and its lookups are
        // cached in a holder tag. A recycled row reuses the tag, so each widget below has to be
        // set for every row.
        if (view == null) {
            view = inflater.inflate(R.layout.item_kd_new, parent, false);
            item = new ListViewItem();
            item.img = (ImageView) view.findViewById(R.id.img);
            item.renzheng = (ImageView) view.findViewById(R.id.renzheng);
            item.sjname = (TextView) view.findViewById(R.id.sjname);
            item.range = (TextView) view.findViewById(R.id.range);
            item.sale = (TextView) view.findViewById(R.id.sale);
            item.pstime = (TextView) view.findViewById(R.id.pstime);
            item.qsj = (TextView) view.findViewById(R.id.qsj);
            item.psf = (TextView) view.findViewById(R.id.psf);
            item.sendType = (TextView) view.findViewById(R.id.sendType);
            item.li_add = (FlowLayout) view.findViewById(R.id.li_add);
            item.li_main = (LinearLayout) view.findViewById(R.id.li_main);
            item.tv_ziyin = (TextView) view.findViewById(R.id.tv_ziyin);
            item.tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            item.is_close = (TextView) view.findViewById(R.id.is_close);
            item.tv_count = (TextView) view.findViewById(R.id.tv_count);
            item.re_bottom = (RelativeLayout) view.findViewById(R.id.re_bottom);

            item.tv_text56 = (TextView) view.findViewById(R.id.tv_text56);
            item.tv_text57 = (TextView) view.findViewById(R.id.tv_text57);

            view.setTag(item);
        } else {
            item = (ListViewItem) view.getTag();
        }

        // The translated labels get the currency symbol appended, which is why the fee and minimum
        // amounts further down are written without it.
        item.tv_text56.setText(SHTApp.getForeign("起送价")+SHTApp.urrency_symbol);
        item.tv_text57.setText(SHTApp.getForeign("配送费")+SHTApp.urrency_symbol);

        item.is_close.setText(SHTApp.getForeign("休息中"));
        item.tv_ziyin.setText(SHTApp.getForeign("自营"));

        model = list.get(position);
        imageLoader.displayImage(model.getImage(), item.img,
                SHTApp.options_cacheOnDiscWithRound);

        item.sjname.setText(model.getName());
        item.range.setText(model.getRange());// 距离
        item.tv_rate.setText("" + model.getStar());

        String store_id = model.getStore_id();
        // Only Integer counts above zero show the badge. For example, Integer 2 shows "2", while a
        // Double, a zero or a missing entry hides it.
        if (!TextUtils.isEmpty(store_id) && SHTApp.storeGoodsCount.size() != 0) {
            Object count = SHTApp.storeGoodsCount.get(store_id);
            if (count != null && count instanceof Integer) {
                if ((Integer) count > 0) {
                    item.tv_count.setText(count + "");
                    item.tv_count.setVisibility(View.VISIBLE);
                } else {
                    item.tv_count.setVisibility(View.GONE);
                }
            } else {
                item.tv_count.setVisibility(View.GONE);
            }
        } else {
            item.tv_count.setVisibility(View.GONE);
        }

        if (model.getMonth_sale_count() > 0) {
            item.sale.setText(SHTApp.getForeign("已售") + model.getMonth_sale_count() + "单");//门店月销售量
        }else if(model.getIs_new() == 1){
            item.sale.setText(SHTApp.getForeign("新店上市"));
        }
        else {
            item.sale.setText("");
        }

        if (model.getIs_self() == 1) {
            item.tv_ziyin.setVisibility(View.VISIBLE);
        } else {
            item.tv_ziyin.setVisibility(View.GONE);
        }

        if (model.getIsverify() == 1) {
            if (item.renzheng.getVisibility() != View.VISIBLE) {
                item.renzheng.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.renzheng.getVisibility() != View.GONE) {
                item.renzheng.setVisibility(View.GONE);
            }
        }

        // With delivery, the time shows and the label depends on isDelivery_system. Without
        // delivery, the time is hidden and the label reads the translated pickup text.
        if (model.isDelivery()) {
            if (item.pstime.getVisibility() != View.VISIBLE) {
                item.pstime.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(model.getDelivery_time_type())) {
                item.pstime.setText(model.getDelivery_time() + SHTApp.getForeign("分钟"));
            } else {
                item.pstime.setText(model.getDelivery_time() + model.getDelivery_time_type());
            }

            if (model.isDelivery_system()) {//平台配送
                item.sendType.setText(model.getDeliver_name());
                item.sendType.setSelected(true);
            } else {//商家配送
                item.sendType.setText(SHTApp.getForeign("商家配送"));
                item.sendType.setSelected(false);
            }
        } else {
            if (item.pstime.getVisibility() != View.GONE) {
                item.pstime.setVisibility(View.GONE);
            }
            item.sendType.setText(SHTApp.getForeign("门店自提"));
            item.sendType.setSelected(false);
        }


        item.psf.setText(Utils.doubleTrans(model.getDelivery_money()));//配送费
        item.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));//起送价
        List<CouponModel> list2 = model.getCoupon_list();
        if (list2 == null) {
            list2 = new ArrayList<>();
        }
        int type = model.getDeliver_type();

        // Prepends a pickup chip for types 2, 3 and 4 only when the list already has a chip whose
        // text differs from the translated pickup label. An empty list gets no chip, and the
        // comparison uses getText alone with no fallback to the value.
        if ((type == 2 || type == 3 || type == 4) && list2.size() != 0
                && !list2.get(0).getText().equals(SHTApp.getForeign("门店自提"))) {
            CouponModel entity1 = new CouponModel();
            entity1.setText(SHTApp.getForeign("门店自提"));
            entity1.setType("invoice");
            list2.add(0, entity1);
        }

        // Old chips from a recycled row are removed before any new ones are added.
        if (item.li_add.getChildCount() > 0) {
            item.li_add.removeAllViews();
        }

        if (list2 == null || list2.size() == 0) {
            if (item.li_add.getVisibility() != View.GONE) {
                item.li_add.setVisibility(View.GONE);
            }
        } else {
            item.li_add.setVisibility(View.VISIBLE);
            for (CouponModel model2 : list2) {
                item.li_add.addView(getView(model2));
            }
        }

        // A closed store gets the gray drawable and the closed label; an open one gets the normal
        // background and hides the label, so both states are reset on each bind.
        if (model.getIs_close() == 1) {
            if (item.is_close.getVisibility() != View.VISIBLE) {
                item.is_close.setVisibility(View.VISIBLE);
            }
            item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));
        } else {
            item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));
            if (item.is_close.getVisibility() != View.GONE) {
                item.is_close.setVisibility(View.GONE);
            }
        }

        return view;
    }


    /**
     * Inflates one chip showing the coupon text as is. "invoice" chips use the kd_ziti_bg style
     * with a teal color, "system_newuser" and "system_minus" use kd_ziti_bg2, and any other type
     * uses kd_ziti_bg3.
     */
    private View getView(CouponModel model) {
        View view = inflater.inflate(R.layout.item_kd_discount, null);
        TextView text = (TextView) view.findViewById(R.id.tv_text);

        text.setText(model.getText());

        if (model.getType().equals("invoice")) {
            text.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg));
            text.setTextColor(Color.parseColor("#06c1ae"));
        } else if (model.getType().equals("system_newuser") || model.getType().equals("system_minus")) {
            text.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg2));
            text.setTextColor(Color.parseColor("#aa8023"));
        } else {
            text.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
            text.setTextColor(Color.parseColor("#ff3e4a"));
        }

        return view;
    }

    /**
     * Reads a declared int field of class c by name through reflection; for a static field the
     * object argument is ignored. Any exception is printed and gives -1.
     */
    public int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Caches each row's child views so a recycled row skips repeated findViewById calls.
     */
    class ListViewItem {
        public ImageView img, renzheng;
        public TextView sjname, range, sale, pstime, qsj, psf,tv_text56,tv_text57;
        public TextView sendType, tv_ziyin, is_close, tv_count, tv_rate;
        public RelativeLayout re_bottom;
        public LinearLayout li_main;
        public FlowLayout li_add;
    }

    /**
     * 评分最大取5，不大于0时取3.5
     */
    private float getFloat(float frating) {
        // For example, 7 becomes 5, -1 becomes 3.5 and 4.2 is returned unchanged.
        if (frating > 5) {
            frating = 5;
        }
        if (frating <= 0) {
            frating = 3.5f;
        }
        return frating;
    }

}
