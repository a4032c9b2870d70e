package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A coupon the user holds: had_id, the order amount it needs and the discount. */
public class CardModel implements Serializable {

    private String had_id;
    private String name;
    private double order_money;
    private double discount;
    private String coupon_des;

    public String getHad_id() {
        return had_id;
    }

    public String getName() {
        return name;
    }

    public double getOrder_money() {
        return order_money;
    }

    public double getDiscount() {
        return discount;
    }

    public String getCoupon_des() {
        return coupon_des;
    }
}
