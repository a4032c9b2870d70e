package com.braverio.wjyunchu.zb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height is measured with an AT_MOST spec of nearly unlimited size,
 * and which never intercepts touch events.
 */
public class NewViewPager extends ViewPager {
    public NewViewPager(Context context) {
        super(context);
    }

    public NewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 (536870911) fits the
        // size field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Touches go straight to the child views, so the pager never takes over a gesture from them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // never allow viewpager to intercept touch events.
        return false;
    }
}
