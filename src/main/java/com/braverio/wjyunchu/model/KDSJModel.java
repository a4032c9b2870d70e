/*
 * Holds one store row of the store list and the search results as read from a reply, with getters
 * only. Yes/no values such as is_new, is_self, isverify and is_close are kept as ints, while
 * delivery and delivery_system are booleans; range, star and delivery_time stay Strings, so any
 * arithmetic on them needs parsing first.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;
import java.util.List;

/** A store row of the store list and the search. */
public class KDSJModel implements Serializable {

    private String store_id;
    private String name;
    private String image;
    private String range;
    private String star;
    private String delivery_time;
    private String delivery_time_type;
    private String deliver_name;
    private int month_sale_count;
    private int is_new;
    private int is_self;
    private int isverify;
    private int current_liveshow_id;
    private int deliver_type;
    private int is_close;
    private boolean delivery_system;
    private boolean delivery;
    /**
     * Two separate money amounts; nothing here relates delivery_money to delivery_price or
     * computes either of them.
     */
    private double delivery_money;
    private double delivery_price;
    /**
     * Both lists come back null when the reply leaves them out, unlike ShopInFoResultModel, whose
     * list getters hand back an empty list.
     */
    private List<CouponModel> coupon_list;
    private List<RecommendGoodsModel> goods_list;
    /**
     * Kept as raw Strings from the reply; any parsing of them is left to the caller.
     */
    private String shop_fitment_color;
    private String shop_fitment_front_color;

    public String getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getRange() {
        return range;
    }

    public String getStar() {
        return star;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getDelivery_time_type() {
        return delivery_time_type;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public int getMonth_sale_count() {
        return month_sale_count;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_self() {
        return is_self;
    }

    public int getIsverify() {
        return isverify;
    }

    public int getCurrent_liveshow_id() {
        return current_liveshow_id;
    }

    public int getDeliver_type() {
        return deliver_type;
    }

    public int getIs_close() {
        return is_close;
    }

    public boolean isDelivery_system() {
        return delivery_system;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public double getDelivery_money() {
        return delivery_money;
    }

    public double getDelivery_price() {
        return delivery_price;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }

    public List<RecommendGoodsModel> getGoods_list() {
        return goods_list;
    }

    public String getShop_fitment_color() {
        return shop_fitment_color;
    }

    public String getShop_fitment_front_color() {
        return shop_fitment_front_color;
    }
}
