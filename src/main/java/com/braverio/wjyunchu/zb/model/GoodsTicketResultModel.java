package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A goods' coupons and how many there are. */
public class GoodsTicketResultModel implements Serializable {

    private List<GoodsTicketModel> discount_list;
    private int nums;

    public List<GoodsTicketModel> getDiscount_list() {
        return discount_list;
    }

    public int getNums() {
        return nums;
    }
}
