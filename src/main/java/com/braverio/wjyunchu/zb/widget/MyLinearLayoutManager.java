package com.braverio.wjyunchu.zb.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The live screens' LinearLayoutManager for their chat and goods lists. */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
