package com.braverio.wjyunchu.imagepicker.util;

import android.content.Context;

/** Small helpers of the image picker. */
public class Utils {

    /** dp to pixels for the context's display density. */
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The width of one cell when the screen is split into three columns with 2 dp gaps. */
    public static int getImageItemWidth(Context context) {
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        return (screen - dp2px(context, 2) * 2) / 3;
    }
}
