package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A goods shown in a live. */
public class GoodsResultModel implements Serializable {

    private GoodsModelModel goods_info;

    public GoodsModelModel getGoods_info() {
        return goods_info;
    }
}
