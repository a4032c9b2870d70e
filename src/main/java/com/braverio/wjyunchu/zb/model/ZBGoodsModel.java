/*
 * Holds one goods the host can pick, with its ids and picture plus two local selection flags;
 * unlike the reply models, it has a setter for every field.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A goods picked for a live (finalSelected: kept; temporarySeleted: ticked on the picking screen). */
public class ZBGoodsModel implements Serializable {

    private String store_id;
    private String goods_id;
    private String img;
    /**
     * Both flags start false, so a goods is neither ticked nor kept until a setter marks it; they
     * are not transient, so Java serialization keeps them.
     */
    private boolean finalSelected;
    private boolean temporarySeleted;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isFinalSelected() {
        return finalSelected;
    }

    public void setFinalSelected(boolean finalSelected) {
        this.finalSelected = finalSelected;
    }

    public boolean isTemporarySeleted() {
        return temporarySeleted;
    }

    public void setTemporarySeleted(boolean temporarySeleted) {
        this.temporarySeleted = temporarySeleted;
    }
}
