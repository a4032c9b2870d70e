package com.braverio.wjyunchu.activity;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.braverio.wjyunchu.SHTApp;

/**
 * The base of the shop's list screens; they set their own content view.
 */
public class BaseActivityForSwipeBack extends FragmentActivity {

    /** Paints a title bar in the theme colour (#06c1ae until one is set). */
    public void changeBackgroundResources(View v) {
        if (v == null) {
            return;
        }
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        v.setBackgroundColor(SHTApp.mobile_head_color);
    }
}
