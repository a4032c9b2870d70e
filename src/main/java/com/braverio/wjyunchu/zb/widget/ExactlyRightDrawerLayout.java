package com.braverio.wjyunchu.zb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The live room's author-page drawer: a {@link FullRightDrawerLayout} that also opens on a drag to
 * the left starting anywhere over the content, not just at the edge, provided the drag is exactly
 * sideways (at least twice as far across as up or down), so the room list keeps its vertical
 * paging, and nothing under the finger can itself scroll that way.
 */
public class ExactlyRightDrawerLayout extends FullRightDrawerLayout {

    private final int mTouchSlop;

    public ExactlyRightDrawerLayout(Context context) {
        this(context, null);
    }

    public ExactlyRightDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected boolean shouldStartOpening(float downX, float downY, float dx, float dy) {
        if (dx >= -mTouchSlop || Math.abs(dx) < 2 * Math.abs(dy)) {
            return false;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == findDrawer() || child.getVisibility() != VISIBLE) {
                continue;
            }
            float x = downX - child.getLeft();
            float y = downY - child.getTop();
            if (x >= 0 && x < child.getWidth() && y >= 0 && y < child.getHeight()
                    && canScrollHorizontally(child, 1, x, y)) {
                return false;
            }
        }
        return true;
    }
}
