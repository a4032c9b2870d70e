package com.braverio.wjyunchu.model;

import java.util.List;

/** The reply of My&a=new_select_coupon: the coupons usable for an order. */
public class DiscountCardModel extends BaseModel2 {

    private List<CardModel> result;

    public List<CardModel> getResult() {
        return result;
    }
}
