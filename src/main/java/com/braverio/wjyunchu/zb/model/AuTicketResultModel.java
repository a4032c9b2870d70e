package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A live's coupons and how many there are. */
public class AuTicketResultModel implements Serializable {

    private List<AuTicketModel> coupon_list;
    private int coupon_nums;

    public List<AuTicketModel> getCoupon_list() {
        return coupon_list;
    }

    public int getCoupon_nums() {
        return coupon_nums;
    }
}
