package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A coupon the host can send to the viewers: discount off an order of order_money. */
public class GoodsTicketModel implements Serializable {

    private int coupon_id;
    private String discount;
    private String order_money;

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getDiscount() {
        return discount;
    }

    public String getOrder_money() {
        return order_money;
    }
}
