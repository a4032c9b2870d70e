package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A store ticket (代金券) to claim: discount off an order of order_money, until end_time; active once claimed. */
public class TicketModel implements Serializable {

    private String coupon_id;
    private String discount;
    private String order_money;
    private String end_time;
    private boolean active;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getDiscount() {
        return discount;
    }

    public String getOrder_money() {
        return order_money;
    }

    public String getEnd_time() {
        return end_time;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
