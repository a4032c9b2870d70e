package com.alleFen.ui.livebroadcast.addgoods.bean;

import java.io.Serializable;

/**
 * A shop whose goods can go into a live: is_own 1 is the user's own shop (opened by mer_id), the
 * others are opened by store_id; can_select is how many of its goods can be picked. Two beans with
 * the same store_id are the same shop, so a list page repeated by paging is dropped.
 */
public class ChooseShopBean implements Serializable {

    private String img;
    private String name;
    private String can_select;
    private String store_id;
    private String mer_id;
    private int is_own;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getCan_select() {
        return can_select;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getMer_id() {
        return mer_id;
    }

    public int getIs_own() {
        return is_own;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChooseShopBean)) return false;
        ChooseShopBean other = (ChooseShopBean) o;
        return store_id != null && store_id.equals(other.store_id);
    }

    @Override
    public int hashCode() {
        return store_id == null ? System.identityHashCode(this) : store_id.hashCode();
    }
}
