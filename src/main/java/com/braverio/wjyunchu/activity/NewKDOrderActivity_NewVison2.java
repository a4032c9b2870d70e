package com.braverio.wjyunchu.activity;

import com.braverio.wjyunchu.R;

/**
 * The store page without a live section: the same extras and views as NewKDOrderActivity_NewVison,
 * with MerchantPageLayout (its tabs and the 拼单/分袋 button) for the tabs.
 */
public class NewKDOrderActivity_NewVison2 extends NewKDOrderActivity_NewVison {

    @Override
    public int getConentLayout() {
        return R.layout.activity_store_page2;
    }
}
