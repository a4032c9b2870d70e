package com.braverio.wjyunchu.zb.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels and dp conversion.
 */
public class DimensUtil {
    private static DimensUtil instance;

    private DimensUtil() {
    }

    public static synchronized DimensUtil getInsatance() {
        if (instance == null) {
            instance = new DimensUtil();
        }
        return instance;
    }

    /** The height of the area apps draw in, in pixels (without a navigation bar). */
    public int getheightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The width of the area apps draw in, in pixels. */
    public int getwidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The full height of the screen in pixels, navigation and status bars included.
     */
    public static int getScreenRealHeight(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The height of the navigation bar (the back button's bar) in pixels: the screen's full
     * height less the height apps get. 0 when there is no such bar.
     */
    public static int getBackButtonHight(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    private static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager != null ? windowManager.getDefaultDisplay() : null;
    }
}
