// Stand-in for vlayout's StaggeredGridLayoutHelper (com.alibaba.android.vlayout.layout), which no
// registry serves: the section's items fill `lanes` equal columns. Rows are aligned (each row as
// tall as its tallest item) rather than staggered; the callers' cards have fixed heights.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class StaggeredGridLayoutHelper extends LayoutHelper {
    public StaggeredGridLayoutHelper(int lanes, int gap) {
        this.lanes = lanes;
        hGap = gap;
        vGap = gap;
    }

    public int getLane() {
        return lanes;
    }

    /** Takes effect at the next layout, e.g. after the adapter's notifyDataSetChanged(). */
    public void setLane(int lanes) {
        this.lanes = lanes;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        margin[0] = left;
        margin[1] = top;
        margin[2] = right;
        margin[3] = bottom;
    }

    public void setHGap(int gap) {
        hGap = gap;
    }

    public void setVGap(int gap) {
        vGap = gap;
    }
}
