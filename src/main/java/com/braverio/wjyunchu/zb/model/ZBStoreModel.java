package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A store in the store list (the same rows as the goods-union shop list). */
public class ZBStoreModel implements Serializable {

    private String store_id;
    private String mer_id;
    private String name;
    private String img;
    private String can_select;
    private int is_own;

    public String getStore_id() {
        return store_id;
    }

    public String getMer_id() {
        return mer_id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getCan_select() {
        return can_select;
    }

    public int getIs_own() {
        return is_own;
    }
}
