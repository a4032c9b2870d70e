/*
 * Holds one coupon's details for a viewer; nothing in the class sets its fields, so they keep
 * whatever the parsed data gave them.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A coupon offered to the viewers; get is 0 claimable, 1 claimed, else gone. */
public class AuTicketDetailModel implements Serializable {

    /**
     * discount and order_money are strings, so any sum or comparison on them needs parsing first.
     */
    private String discount;
    private String order_money;
    private String limit_tips;
    private int get;
    private int coupon_id;

    public String getDiscount() {
        return discount;
    }

    public String getOrder_money() {
        return order_money;
    }

    public String getLimit_tips() {
        return limit_tips;
    }

    public int getGet() {
        return get;
    }

    public int getCoupon_id() {
        return coupon_id;
    }
}
