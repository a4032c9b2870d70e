package com.braverio.wjyunchu.zb.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The app's BRVAH base: one row layout, the data set later with setNewData / addData.
 * mContext is the list's context once the first row has been created.
 */
public abstract class BaseAppQuickAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public BaseAppQuickAdapter(int layoutResId) {
        super(layoutResId);
    }
}
