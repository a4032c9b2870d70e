package com.braverio.wjyunchu.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: money arithmetic on decimals, dp conversion, the rounded
 * button backgrounds, phone checks and the GPS switch. An instance, made with a Context, only
 * changes backgrounds and shows toasts.
 */
public class Utils {
    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * With international_phone on, any 5 to 15 digits (the E.164 length) are taken as a number.
     */
    private static final Pattern MOBILE_INTERNATIONAL = Pattern.compile("^\\d{5,15}$");

    private Context context;

    public Utils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Replaces the view's background with the given drawable resource.
     */
    public void ChangeBackgroundResources(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Shows a short toast with the application context kept by this instance.
     */
    public void Toast(String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * A rounded rectangle with the same radius on every corner, in pixels. Filled, it is painted
     * in color and has no stroke; not filled, it is transparent inside with a color stroke of
     * strokeWidth pixels.
     */
    public static Drawable getRoundRectDrawable(int radius, int color, boolean fill, int strokeWidth) {
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(fill ? color : Color.TRANSPARENT);
        drawable.setStroke(fill ? 0 : strokeWidth, color);
        return drawable;
    }

    /**
     * Whether the text is a mobile number: a mainland number, or with SHTApp.international_phone
     * any 5 to 15 digits. Spaces around it are ignored; null and empty are not numbers.
     */
    public static boolean isMobileNo(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        String number = mobiles.trim();
        if (MOBILE.matcher(number).matches()) {
            return true;
        }
        return SHTApp.international_phone && MOBILE_INTERNATIONAL.matcher(number).matches();
    }

    /**
     * Parses a decimal. Null, empty and unparseable text give 0.
     */
    public static double stringToDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses a whole number. Null, empty and unparseable text give 0; a decimal such as "12.0" is
     * truncated to 12.
     */
    public static int stringToInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String text = value.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * Money as text without trailing zeros: 12.0 gives "12", 12.50 gives "12.5", 0.3 gives "0.3".
     */
    public static String doubleTrans(double num) {
        if (Double.isNaN(num) || Double.isInfinite(num)) {
            return String.valueOf(num);
        }
        if (num == Math.rint(num) && Math.abs(num) < Long.MAX_VALUE) {
            return String.valueOf((long) num);
        }
        return BigDecimal.valueOf(num).stripTrailingZeros().toPlainString();
    }

    /**
     * v1 + v2 computed on decimals, so 0.1 + 0.2 gives 0.3.
     */
    public static double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * v1 * v2 computed on decimals.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * v1 / v2 computed on decimals, rounded half up to 10 places. Dividing by 0 gives 0.
     */
    public static double divide(double v1, double v2) {
        if (v2 == 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * v1 - v2 computed on decimals, for floats such as alphas.
     */
    public static float subNew(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }

    /**
     * dp to pixels with the display's density, rounded to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The status bar's height in pixels, or 0 when the system does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Whether location is switched on: the GPS or the network provider is enabled.
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * How far, in pixels, the store page's title bar travels from its expanded to its collapsed
     * look (R.dimen.merchant_offset).
     */
    public static float getMerchant_offset(Context context) {
        return context.getResources().getDimension(R.dimen.merchant_offset);
    }
}
