// Stand-in for vlayout (com.alibaba.android.vlayout), which no registry serves: how one
// sub-adapter's section of a VirtualLayoutManager list is laid out. VirtualLayoutManager reads these
// values: the column count, the gaps between items, the margin and padding around the section
// (both become space around it) and the background colour painted behind its items.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    protected int lanes = 1;
    protected int hGap, vGap;
    /** left, top, right, bottom */
    protected final int[] margin = new int[4], padding = new int[4];
    /** 0 paints nothing. */
    protected int bgColor;
}
