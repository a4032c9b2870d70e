// Stand-in for vlayout's LinearLayoutHelper (com.alibaba.android.vlayout.layout), which no
// registry serves: the section's items are full-width rows, one under another.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    public void setBgColor(int color) {
        bgColor = color;
    }
}
