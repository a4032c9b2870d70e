// Stand-in for vlayout's GridLayoutHelper (com.alibaba.android.vlayout.layout), which no registry
// serves: the section's items fill spanCount equal columns, row by row.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {
    public GridLayoutHelper(int spanCount) {
        lanes = spanCount;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setHGap(int gap) {
        hGap = gap;
    }

    public void setVGap(int gap) {
        vGap = gap;
    }
}
