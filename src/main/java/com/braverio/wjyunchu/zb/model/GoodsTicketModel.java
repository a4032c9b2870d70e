package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A coupon the host can send to the viewers. */
public class GoodsTicketModel implements Serializable {

    private int coupon_id;

    public int getCoupon_id() {
        return coupon_id;
    }
}
