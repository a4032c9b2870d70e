package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A coupon a viewer can claim in a live. */
public class AuTicketModel implements Serializable {

    private int coupon_id;

    public int getCoupon_id() {
        return coupon_id;
    }
}
