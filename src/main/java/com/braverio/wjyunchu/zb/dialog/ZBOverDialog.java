/*
 * Shows the end-of-live summary dialog. The constructor stores the result model and an inflater,
 * then calls the overridden setContentView. That method sizes the window, wires the close button,
 * fills the translated labels, duration and counters from the result, and renders one row per
 * purchased-goods entry. Tapping the purchase-count header flips a flag and rebuilds the rows in
 * stored or reversed order, swapping the arrow icon. Because setContentView reads result and
 * loadDate uses inflater, both fields must be assigned before it is called.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.ZBBuyGoodsModel;
import com.braverio.wjyunchu.zb.model.ZBOverResultModel;

import java.util.ArrayList;
import java.util.List;

public class ZBOverDialog extends Dialog implements View.OnClickListener {
    private LayoutInflater inflater;
    private ZBOverResultModel result;

    public ZBOverDialog(Context context, ZBOverResultModel result) {
        super(context, R.style.interactiveDialog);
        this.inflater = LayoutInflater.from(context);
        this.result = result;

        // Must stay after the two assignments above. Field initializers such as goodsList and
        // isDefultSort have already run here, since they execute as soon as super returns.
        setContentView(R.layout.zb_dialog_over);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Window sizing and close-button wiring only happen for a non-zero layout id. The label
        // filling below runs either way.
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
            WindowManager.LayoutParams params = getWindow().getAttributes(); //获取对话框当前的参数值
            // Stretches the dialog to the screen width stored on SHTApp. The attributes are read
            // after the layout is set and written back so the new width takes effect.
            params.width = SHTApp.screenWidth; // 宽度
            getWindow().setAttributes(params);

            findViewById(R.id.img_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }


        ((TextView) findViewById(R.id.tv_live_end_title)).setText(SHTApp.getForeign("直播已结束"));
        ((TextView) findViewById(R.id.tv_time)).setText(SHTApp.getForeign("直播时长：") + formatSeconds(result.getTime()));
        ((TextView) findViewById(R.id.tv_see_count)).setText(SHTApp.getForeign("观看人数"));
        ((TextView) findViewById(R.id.tv_sale_count_desc)).setText(SHTApp.getForeign("商品售出"));
        ((TextView) findViewById(R.id.tv_share_desc)).setText(SHTApp.getForeign("分享"));
        ((TextView) findViewById(R.id.tv_talk_desc)).setText(SHTApp.getForeign("评论"));
        ((TextView) findViewById(R.id.tv_share_desc)).setText(SHTApp.getForeign("分享"));
        ((TextView) findViewById(R.id.tv_zan_desc)).setText(SHTApp.getForeign("赞"));
        ((TextView) findViewById(R.id.tv_goods)).setText(SHTApp.getForeign("直播商品"));
        ((TextView) findViewById(R.id.tv_goods_name)).setText(SHTApp.getForeign("商品"));
        // Kept as a field because onClick swaps its end drawable on every toggle.
        tv_goumai = (TextView) findViewById(R.id.tv_goumai);
        tv_goumai.setText(SHTApp.getForeign("购买数"));

        // Container that loadDate empties and refills with one inflated row per goods entry.
        li_add = findViewById(R.id.li_add);

        // Copies the result's goods into the dialog's own list so loadDate can walk it forward or
        // backward.
        goodsList.addAll(result.getGoods_list());
        tv_goumai.setOnClickListener(this);
        loadDate();

        ((TextView) findViewById(R.id.tv_see)).setText(result.getCount().getWatch());
        ((TextView) findViewById(R.id.tv_sale)).setText(result.getCount().getBuy());
        ((TextView) findViewById(R.id.tv_share)).setText(result.getCount().getShare());
        ((TextView) findViewById(R.id.tv_talk)).setText(result.getCount().getComment());
        ((TextView) findViewById(R.id.tv_zan)).setText(result.getCount().getZan());

    }

    /**
     * 时间格式化
     */
    public String formatSeconds(long seconds) {
        // A larger unit is shown only when the unit below strictly exceeds its limit. So 60 s
        // prints as 60 seconds, 3600 s as 60 minutes 0 seconds, and 86400 s as 24 hours 0 minutes
        // 0 seconds.
        long day, hour, minute, second;
        second = seconds;

        String time = seconds + SHTApp.getForeign("秒");
        // Example 3725: second becomes 5 and minute 62; since 62 > 60, minute becomes 2 and hour
        // 1, giving 1 hour 2 minutes 5 seconds, with unit words from getForeign.
        if (second > 60) {
            second = seconds % 60;//秒数
            minute = seconds / 60;//分钟数

            time = minute + SHTApp.getForeign("分") + second + SHTApp.getForeign("秒");
            if (minute > 60) {
                minute = minute % 60;//分钟数
                hour = seconds / 60 / 60;//小时数


                time = hour + SHTApp.getForeign("小时") + minute + SHTApp.getForeign("分") + second + SHTApp.getForeign("秒");
                if (hour > 24) {
                    hour = hour % 24;//小时数
                    // Days come from the total seconds. Example 90061: minute 1501, second 1, hour
                    // 25, which is over 24, so hour becomes 1 and day 1.
                    day = seconds / 60 / 60 / 24;//天数

                    time = day + SHTApp.getForeign("天") + hour + SHTApp.getForeign("小时") + minute + SHTApp.getForeign("分") + second + SHTApp.getForeign("秒");
                }
            }
        }
        return time;

    }

    private TextView tv_goumai;
    /**
     * True renders goods in list order and false in reverse; it starts true to match the first
     * render.
     */
    private boolean isDefultSort = true;

    private List<ZBBuyGoodsModel> goodsList = new ArrayList<>();

    /**
     * Builds one row from the item layout, showing the goods name and its purchase count.
     */
    private View getView(ZBBuyGoodsModel model) {
        View view = inflater.inflate(R.layout.zb_item_buy_goods, null);
        ((TextView) view.findViewById(R.id.name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.num)).setText(model.getBuy());
        return view;
    }

    private LinearLayout li_add;

    private void loadDate() {
        // Clears old rows first, so each toggle rebuilds the list rather than appending to it.
        li_add.removeAllViews();
        int size = goodsList.size();

        if (isDefultSort) {
            for (ZBBuyGoodsModel model : goodsList) {
                li_add.addView(getView(model));
            }
        } else {
            // Reverse mode walks indices from size-1 down to 0, so [A, B, C] renders C, B, A; an
            // empty list starts at -1 and adds nothing.
            size--;
            for (; size >= 0; size--) {
                ZBBuyGoodsModel model = goodsList.get(size);
                li_add.addView(getView(model));
            }
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_goumai) {
            // zb_jt_1 marks reversed order and zb_jt_2 stored order. The flag changes before
            // loadDate so the rebuild uses the new order.
            if (isDefultSort) {
                isDefultSort = false;
                tv_goumai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.zb_jt_1, 0);
            } else {
                isDefultSort = true;
                tv_goumai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.zb_jt_2, 0);
            }
            loadDate();
        }
    }
}
