/*
 * Binds a list of store records (KDSJModel) to rows inflated from item_kd_new for a list widget.
 * The caller supplies the rows through setList, and getCount reports zero until then. getView
 * keeps a ListViewItem holder in each row's tag and then rewrites every widget from the row's
 * model. It reads per-store counts from SHTApp.storeGoodsCount and a fee-area flag that the
 * constructor captures once from UserStore. The delivery type picks the send-type label, hides the
 * bottom area for type 2, and can put a pickup chip in front of the coupon chips, which the
 * private getView(CouponModel) inflates one by one into a FlowLayout.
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
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.userdefineview.FlowLayout;
import com.braverio.wjyunchu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺适配器
 *
 */
public class KDSJNewAdapter extends BaseAdapter {
    private List<KDSJModel> list;
    /**
     * Holds the model of whichever row was bound last; getView overwrites it on every call.
     */
    private KDSJModel model;
    private Context mycontext;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private boolean shop_show_delivermoney;

    /**
     * Set to "1" or "0" during each getView call from whether that row has a live show, so it
     * reflects only the last row bound.
     */
    String TYPE;

    /**
     * 是否刷新单个子项View
     */
    private boolean isSingleRefreshSonView = false;

    public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
        this.isSingleRefreshSonView = isSingleRefreshSonView;
    }

    public KDSJNewAdapter(Context context) {
        this.mycontext = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
        UserStore userStore = new UserStore(mycontext);
        // Read only here with a default of true, so a later change to this stored flag takes
        // effect only in a newly built adapter.
        shop_show_delivermoney = userStore.getBoolean("shop_show_delivermoney", true);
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
        // A null view means no recycled row is available: inflate a new one and cache its child
        // lookups in a holder tag. Otherwise the holder is reused, so every widget below must be
        // set on every branch or it keeps the previous row's state.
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
            item.li_psview = view.findViewById(R.id.li_psview);

            item.tv_text56 = (TextView) view.findViewById(R.id.tv_text56);
            item.tv_text57 = (TextView) view.findViewById(R.id.tv_text57);
            item.li_live_bg=view.findViewById(R.id.li_live_bg);
            view.setTag(item);
        } else {
            item = (ListViewItem) view.getTag();
        }

        if (shop_show_delivermoney) {
            item.li_psview.setVisibility(View.VISIBLE);
        } else {
            item.li_psview.setVisibility(View.GONE);
        }

        model = list.get(position);
        imageLoader.displayImage(model.getImage(), item.img,
                SHTApp.options_cacheOnDiscWithRound);

        item.sjname.setText(model.getName());
        item.range.setText(model.getRange());// 距离
        item.tv_rate.setText("" + model.getStar());

        String store_id = model.getStore_id();
        // Skips the lookup when the store id is empty or the shared map has no entries. A value
        // shows only if it is an Integer or Double above zero. For example, Integer 3 shows "3",
        // while 0, a missing key or a value of another type hides the badge.
        if (!TextUtils.isEmpty(store_id) && SHTApp.storeGoodsCount.size() != 0) {
            Object count = SHTApp.storeGoodsCount.get(store_id);
            if (count != null) {
                if (count instanceof Integer && (Integer) count > 0) {
                    item.tv_count.setText(count + "");
                    item.tv_count.setVisibility(View.VISIBLE);
                } else if (count instanceof Double && (Double) count > 0) {
                    item.tv_count.setText(Utils.doubleTrans((Double) count));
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

        // Monthly sales take priority over the new-store label; with no sales and is_new other
        // than 1, the text is cleared so a recycled row shows nothing.
        if (model.getMonth_sale_count() > 0) {
            item.sale.setText(SHTApp.getForeign("已售") + model.getMonth_sale_count() + SHTApp.getForeign("单"));//门店月销售量
        }else if(model.getIs_new() == 1){
            item.sale.setText(SHTApp.getForeign("新店上市"));
        }
        else {
            item.sale.setText("");
        }
        item.tv_text56.setText(SHTApp.getForeign("起送"));
        item.tv_text57.setText(SHTApp.getForeign("配送"));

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
        // Must run after the verification block, because a live show hides the verified badge even
        // when isverify is 1.
        if(model.getCurrent_liveshow_id()>0){
            item.li_live_bg.setVisibility(View.VISIBLE);
            TYPE = "1";
            if (item.renzheng.getVisibility() != View.GONE) {
                item.renzheng.setVisibility(View.GONE);
            }
        }else{
            TYPE = "0";
            item.li_live_bg.setVisibility(View.GONE);
        }

        if (item.pstime.getVisibility() != View.VISIBLE) {
            item.pstime.setVisibility(View.VISIBLE);
        }
        // With an empty time unit the translated minutes word is appended. For example, a delivery
        // time of 30 gives "30" followed by that word; otherwise the model's own unit string
        // follows the number.
        if (TextUtils.isEmpty(model.getDelivery_time_type())) {
            item.pstime.setText(model.getDelivery_time() + SHTApp.getForeign("分钟"));
        } else {
            item.pstime.setText(model.getDelivery_time() + model.getDelivery_time_type());
        }

        // This label is provisional; the switch on deliver_type below sets the text and selected
        // state again for types 0, 1, 3, 4 and 5. For type 2 and unknown types the view is hidden
        // and keeps the text written here.
        if (model.isDelivery_system()) {//平台配送
            item.sendType.setText(model.getDeliver_name());
            item.sendType.setSelected(true);
        } else {//商家配送
            item.sendType.setText(SHTApp.getForeign("商家配送"));
            item.sendType.setSelected(false);
        }

        item.psf.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getDelivery_money()));//平台配送费
        item.qsj.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getDelivery_price()));//起送价
        List<CouponModel> list2 = model.getCoupon_list();
        // A null coupon list is replaced by an empty one so the size checks and insertion below
        // need no null handling.
        if (list2 == null) {
            list2 = new ArrayList<>();
        }
        int type = model.getDeliver_type();
        switch (type) {
            case 0:
            case 3:
                item.sendType.setVisibility(View.VISIBLE);
                item.sendType.setSelected(true);
                item.sendType.setText(model.getDeliver_name());
                break;
            case 1:
            case 4:
                item.sendType.setVisibility(View.VISIBLE);
                item.sendType.setText(SHTApp.getForeign("商家配送"));
                item.sendType.setSelected(false);
                break;
            case 5://快递配送；
                item.sendType.setVisibility(View.VISIBLE);
                item.sendType.setText(SHTApp.getForeign("快递配送"));
                item.sendType.setSelected(false);
                break;
            case 2://门店自提；
            default:
                item.sendType.setVisibility(View.GONE);
                item.sendType.setSelected(false);
                break;
        }

        // Type 2 hides the whole bottom area, and every other type shows it, so a recycled row is
        // reset either way.
        if (type == 2) {
            if (item.re_bottom.getVisibility() != View.GONE) {
                item.re_bottom.setVisibility(View.GONE);
            }
        } else {
            if (item.re_bottom.getVisibility() != View.VISIBLE) {
                item.re_bottom.setVisibility(View.VISIBLE);
            }
        }

        // For types 2, 3 and 4 a pickup chip of type "invoice" is put at index 0 of the list
        // returned by getCoupon_list. When the list is non-empty, the first chip's text, or its
        // value if the text is empty, is compared with the translated pickup label, and nothing is
        // added if they match, so a second bind of the same model adds no duplicate. For example,
        // [discount] with type 3 becomes [pickup, discount], and an empty list with type 2 becomes
        // [pickup].
        if (type == 2 || type == 3 || type == 4) {
            if (list2.size() != 0) {
                CouponModel couponModel = list2.get(0);
                String text = couponModel.getText();
                if (TextUtils.isEmpty(text)) {
                    text = couponModel.getValue();
                }
                if (couponModel != null && !TextUtils.isEmpty(text) && (!text.equals(SHTApp.getForeign("门店自提")))) {
                    CouponModel entity2 = new CouponModel();
                    entity2.setText(SHTApp.getForeign("门店自提"));
                    entity2.setType("invoice");
                    list2.add(0, entity2);
                }
            } else {
                CouponModel entity1 = new CouponModel();
                entity1.setText(SHTApp.getForeign("门店自提"));
                entity1.setType("invoice");
                list2.add(0, entity1);
            }

        }

        // The chip container is always emptied before filling, because a recycled row still holds
        // the previous row's chips; with no chips it is also hidden.
        if (list2 == null || list2.size() == 0) {
            item.li_add.removeAllViews();
            if (item.li_add.getVisibility() != View.GONE) {
                item.li_add.setVisibility(View.GONE);
            }
        } else {
            item.li_add.removeAllViews();
            item.li_add.setVisibility(View.VISIBLE);
            for (CouponModel model2 : list2) {
                item.li_add.addView(getView(model2));
            }
        }

        // A closed store gets the gray drawable and the closed label; an open one gets the normal
        // background and hides the label, so both states are fully reset.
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
     * Inflates one chip and shows the coupon's text, falling back to its value when the text is
     * empty. Types "system_newuser" and "system_minus" get the kd_ziti_bg2 style; "invoice" and
     * every other type share the kd_ziti_bg3 style.
     */
    private View getView(CouponModel model) {
        View view = inflater.inflate(R.layout.item_kd_discount, null);
        TextView text = (TextView) view.findViewById(R.id.tv_text);

        if (TextUtils.isEmpty(model.getText())) {
            text.setText(model.getValue());
        } else {
            text.setText(model.getText());
        }
        if (model.getType().equals("invoice")) {
            text.setBackground(mycontext.getResources().getDrawable(R.drawable.kd_ziti_bg3));
            text.setTextColor(Color.parseColor("#ff3e4a"));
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
     * Looks up a declared field of class c by name and reads it as an int. Java reflection ignores
     * the object argument for a static field, so this reads class constants such as generated
     * resource ids. Any exception, such as a missing name or a field that is not static or not an
     * int, is printed and gives -1.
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
     * Holds the child views looked up once per inflated row, so recycled rows skip repeated
     * findViewById calls.
     */
    class ListViewItem {
        public ImageView img, renzheng;
        public TextView sjname, range, sale, pstime, qsj, psf,tv_text56,tv_text57;
        public TextView sendType, tv_ziyin, is_close, tv_count, tv_rate;
        public RelativeLayout re_bottom;
        public View li_psview;
        public LinearLayout li_main;
        public View li_live_bg;
        public FlowLayout li_add;
    }

    /**
     * 评分最大取5，不大于0时取3.5
     */
    private float getFloat(float frating) {
        if (frating > 5) {
            frating = 5;
        }
        if (frating <= 0) {
            frating = 3.5f;
        }
        return frating;
    }

}
