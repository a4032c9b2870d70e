package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A store's page settings; store_live_is_show picks the page with the live section. */
public class ShopInFoResultModel implements Serializable {

    private boolean store_live_is_show;
    private String name;
    private String shop_fitment_color;
    private int goods_count;

    public boolean isStore_live_is_show() {
        return store_live_is_show;
    }

    public String getName() {
        return name;
    }

    public String getShop_fitment_color() {
        return shop_fitment_color;
    }

    public int getGoods_count() {
        return goods_count;
    }
}
