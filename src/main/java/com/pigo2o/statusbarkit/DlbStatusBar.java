package com.pigo2o.statusbarkit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏链式设置：DlbStatusBar.with(activity).fitsSystemWindows(true).statusBarDarkFont(true)
 * .statusBarColor(color).init()。Nothing changes until init().
 */
public class DlbStatusBar {
    /** The app's status bar colour: white, paired with dark icons. */
    public static int appStyleColor = Color.WHITE;

    private final Activity activity;
    private boolean fitsSystemWindows;
    private boolean darkFont;
    private int statusBarColor = Color.TRANSPARENT;

    private DlbStatusBar(Activity activity) {
        this.activity = activity;
    }

    public static DlbStatusBar with(Activity activity) {
        return new DlbStatusBar(activity);
    }

    /**
     * With true the page content is laid out below the status bar instead of under it.
     */
    public DlbStatusBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    /**
     * Dark status bar icons (API 23+), for a light status bar colour.
     */
    public DlbStatusBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public DlbStatusBar statusBarColor(int color) {
        this.statusBarColor = color;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = statusBarColor;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // White icons on a light colour would vanish; darken the bar instead.
                color = 0xff999999;
            }
        }
        if (!fitsSystemWindows) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(flags);

        ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View page = content.getChildAt(0);
            page.setFitsSystemWindows(fitsSystemWindows);
            page.requestApplyInsets();
        }
    }
}
