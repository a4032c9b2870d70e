package com.braverio.wjyunchu.zb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages up and down: pages are stacked vertically and a vertical swipe turns
 * them. It works by swapping the touch's x and y for the pager's horizontal logic and drawing each
 * page shifted back so that it slides vertically.
 */
public class VerticalViewPager2 extends ViewPager {

    public VerticalViewPager2(Context context) {
        this(context, null);
    }

    public VerticalViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapXY(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapXY(ev);
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }

    /** A copy of ev with x and y exchanged, scaled to the other axis's size. */
    private MotionEvent swapXY(MotionEvent ev) {
        MotionEvent copy = MotionEvent.obtain(ev);
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return copy;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        copy.setLocation(newX, newY);
        return copy;
    }

    /** Undoes the horizontal slide of each page and slides it vertically instead. */
    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0);
                return;
            }
            page.setAlpha(1);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
