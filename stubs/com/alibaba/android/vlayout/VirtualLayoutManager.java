// Stand-in for vlayout's VirtualLayoutManager (com.alibaba.android.vlayout), which no registry
// serves: a vertical grid whose rows follow the LayoutHelper of each DelegateAdapter section. A
// section with N lanes puts N items side by side (a linear section: one full-width item a row);
// an item decoration adds each section's gaps, margin and padding and paints its background.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VirtualLayoutManager extends GridLayoutManager {
    /** Divisible by 1, 2, 3, 4, 5, 6, 10, 12..., so those lane counts share a row exactly. */
    private static final int SPANS = 60;

    /** Set by the DelegateAdapter built with this manager. */
    DelegateAdapter delegate;
    private final Sections sections = new Sections();

    public VirtualLayoutManager(Context context) {
        super(context, SPANS);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return SPANS / lanes(helperAt(position));
            }
        });
    }

    private LayoutHelper helperAt(int position) {
        int index = delegate == null ? -1 : delegate.find(position);
        return index < 0 ? null : delegate.adapterAt(index).onCreateLayoutHelper();
    }

    private static int lanes(LayoutHelper helper) {
        return helper == null ? 1 : Math.max(1, Math.min(SPANS, helper.lanes));
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(sections);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(sections);
    }

    private class Sections extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final Rect bounds = new Rect();

        @Override
        public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int index = position == RecyclerView.NO_POSITION || delegate == null ? -1 : delegate.find(position);
            if (index < 0) return;
            DelegateAdapter.Adapter<?> sub = delegate.adapterAt(index);
            LayoutHelper h = sub.onCreateLayoutHelper();
            if (h == null) return;
            int n = lanes(h);
            int i = position - delegate.startOf(index);
            int column = getSpanSizeLookup().getSpanIndex(position, SPANS) / (SPANS / n);
            int row = i / n, rows = (sub.getItemCount() + n - 1) / n;
            // Every column gives up the same width, so all items keep the same width.
            int left = h.margin[0] + h.padding[0], right = h.margin[2] + h.padding[2];
            int share = (left + right + (n - 1) * h.hGap) / n;
            out.left = left + column * (h.hGap - share);
            out.right = share - out.left;
            out.top = row == 0 ? h.margin[1] + h.padding[1] : h.vGap;
            out.bottom = row == rows - 1 ? h.margin[3] + h.padding[3] : 0;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (int k = 0; k < parent.getChildCount(); k++) {
                View child = parent.getChildAt(k);
                int position = parent.getChildAdapterPosition(child);
                LayoutHelper h = position == RecyclerView.NO_POSITION ? null : helperAt(position);
                if (h == null || h.bgColor == 0 || child.getVisibility() == View.GONE) continue;
                getDecoratedBoundsWithMargins(child, bounds);
                paint.setColor(h.bgColor);
                c.drawRect(bounds, paint);
            }
        }
    }
}
