// Stand-in for MagicIndicator's CommonNavigator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator), which no registry serves: a
// horizontally scrolling row of the adapter's title views with the adapter's indicator drawn over
// it. The title views are made once, in tab order, when the adapter is set; tab 0 starts selected.
// In adjust mode the titles share the width equally; otherwise each takes its own width and the row
// scrolls so the selected title sits at the scroll pivot (0..1 of the width).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scroll;
    private final LinearLayout titleRow;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(context);
        scroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hands the indicator the titles' bounds whenever the row is laid out again.
        titleRow.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (indicator == null) return;
                List<Rect> bounds = new ArrayList<>();
                for (int i = 0; i < titleRow.getChildCount(); i++) {
                    View c = titleRow.getChildAt(i);
                    bounds.add(new Rect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()));
                }
                indicator.onTitleBounds(bounds);
            }
        });
    }

    public void setScrollPivotX(float pivotX) {
        scrollPivotX = pivotX;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        scroll.setFillViewport(adjustMode);
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            titleRow.getChildAt(i).setLayoutParams(titleParams());
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleRow.removeAllViews();
        titles.clear();
        FrameLayout content = (FrameLayout) titleRow.getParent();
        if (indicator != null) content.removeView((View) indicator);
        indicator = null;
        selected = 0;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleRow.addView((View) title, titleParams());
            if (i == 0) title.onSelected();
            else title.onDeselected();
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private LinearLayout.LayoutParams titleParams() {
        return adjustMode
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /** Switches the selection to this tab and scrolls it to the pivot. */
    public void onPageSelected(int position) {
        if (position < 0 || position >= titles.size()) return;
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) titles.get(i).onSelected();
            else titles.get(i).onDeselected();
        }
        View title = (View) titles.get(position);
        int center = (title.getLeft() + title.getRight()) / 2;
        scroll.smoothScrollTo(Math.max(0, (int) (center - scroll.getWidth() * scrollPivotX)), 0);
    }

    public void onPageScrolled(int position, float offset) {
        if (indicator != null) indicator.onPageScrolled(position, offset);
    }
}
