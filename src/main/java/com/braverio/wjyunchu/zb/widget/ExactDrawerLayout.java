package com.braverio.wjyunchu.zb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The anchor screen's drawer (zb_activity_startlive): a DrawerLayout that takes the size it is
 * offered as exact. It sits in a RelativeLayout with a height set in code, and RelativeLayout's
 * first (horizontal) pass offers such a child only AT_MOST, which DrawerLayout refuses.
 */
public class ExactDrawerLayout extends DrawerLayout {

    public ExactDrawerLayout(Context context) {
        super(context);
    }

    public ExactDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(exactly(widthMeasureSpec), exactly(heightMeasureSpec));
    }

    private static int exactly(int spec) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec), View.MeasureSpec.EXACTLY);
    }
}
