package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A goods and how many were bought in a live. */
public class ZBBuyGoodsModel implements Serializable {

    private String name;
    private String buy;

    public String getName() {
        return name;
    }

    public String getBuy() {
        return buy;
    }
}
