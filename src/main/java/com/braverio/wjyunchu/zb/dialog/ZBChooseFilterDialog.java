package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.store.BeautyStore;
import com.braverio.wjyunchu.zb.util.ZbUtils;

/**
 * The anchor's colour-filter sheet: one button per filter of ZbUtils (0 original ... 6 vivid).
 * A tap keeps the choice in the BeautyStore (filterIndex, read again at the next start) and
 * hands the filter's lookup image to chooseFiler (null for the original picture). The sheet
 * stays open so filters can be compared; the chosen one is highlighted.
 */
public class ZBChooseFilterDialog extends Dialog {

    /** In ZbUtils' order. */
    private static final String[] FILTER_NAMES = {"原图", "清新", "暖色", "冷色", "黑白", "复古", "鲜艳"};

    private final Context context;
    private final BeautyStore beautyStore;
    private final LinearLayout li_filters;
    private chooseItemFilter chooseFilter;

    public ZBChooseFilterDialog(Context context) {
        super(context, R.style.ZBBottomSheetDialog);
        this.context = context;
        beautyStore = new BeautyStore(context);
        setContentView(R.layout.zb_dialog_choose_filter);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        ((TextView) findViewById(R.id.tv_filter_title)).setText(SHTApp.getForeign("滤镜"));
        li_filters = (LinearLayout) findViewById(R.id.li_filters);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.zb_item_filter, li_filters, false);
            item.setText(SHTApp.getForeign(FILTER_NAMES[i]));
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            li_filters.addView(item);
        }
        showSelected(beautyStore.getInt("filterIndex", -1));
    }

    private void choose(int index) {
        beautyStore.putInt("filterIndex", index);
        beautyStore.commit();
        showSelected(index);
        if (chooseFilter != null) {
            Bitmap bmp = ZbUtils.getFilterBitmapByIndex(context, index);
            chooseFilter.chooseFiler(bmp);
        }
    }

    /** No choice yet (-1) shows the original picture as chosen. */
    private void showSelected(int index) {
        int selected = index < 0 ? 0 : index;
        for (int i = 0; i < li_filters.getChildCount(); i++) {
            TextView item = (TextView) li_filters.getChildAt(i);
            boolean on = i == selected;
            item.setSelected(on);
            item.setBackgroundResource(on ? R.drawable.zb_list_round_button : R.drawable.zb_list_round_button_gray);
            item.setTextColor(context.getResources().getColor(on ? R.color.zb_list_accent_text : R.color.zb_list_title));
        }
    }

    public void setChooseFilter(chooseItemFilter chooseFilter) {
        this.chooseFilter = chooseFilter;
    }

    /** bmp is the filter's lookup image for the pusher, null for no filter. */
    public interface chooseItemFilter {
        void chooseFiler(Bitmap bmp);
    }
}
