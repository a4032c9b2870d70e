/*
 * Wraps a live's goods list; getGoods_list returns null when nothing filled it.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A live's goods. */
public class ZBGoodListResultModel implements Serializable {

    private List<ZBGoodModel> goods_list;

    public List<ZBGoodModel> getGoods_list() {
        return goods_list;
    }
}
