/*
 * Holds one recommended store card of the home page: the store's identity and pictures, a
 * description, and some of its goods and coupons, all read from a reply with getters only.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;
import java.util.List;

/** A recommended store card with some of its goods and coupons. */
public class RecommendFatherModel implements Serializable {

    private String store_id;
    private String store_name;
    private String store_image;
    private String merchant_logo;
    private String recommend_desc;
    private List<RecommendGoodsModel> goods_list;
    private List<CouponModel> coupon_list;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_image() {
        return store_image;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public String getRecommend_desc() {
        return recommend_desc;
    }

    /**
     * Neither list gets a default, so a card without goods or coupons returns null here.
     */
    public List<RecommendGoodsModel> getGoods_list() {
        return goods_list;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }
}
