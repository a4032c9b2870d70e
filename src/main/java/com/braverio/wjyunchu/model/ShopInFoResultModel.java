/*
 * Holds a store's page settings read from the Shop_new&a=ajax_shop reply: identity, fitment
 * settings, notice, delivery terms, opening hours, coupons, tickets, live tiles and the goods
 * categories. Unlike the other store models, most getters here replace a missing value with a
 * default, so callers can loop over those lists without null checks. store_live_urls is the
 * exception and can still be null.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A store's page settings; store_live_is_show picks the page with the live section. */
public class ShopInFoResultModel implements Serializable {

    private boolean store_live_is_show;
    private String name;
    private String shop_fitment_color;
    private int goods_count;
    private String store_id;
    private String shop_fitment_front_color;
    private String image;
    private String store_notice;
    private String delivery_time;
    private String delivery_time_type;
    private double delivery_price;
    private double delivery_money;
    /** The surcharge that lets an order below delivery_price be delivered. */
    private String extra_price;
    private String time;
    private String adress;
    private String phone;
    private int current_liveshow_id;
    /**
     * Declared as ArrayList rather than List, so its getter returns the concrete type.
     */
    private ArrayList<TimeArrModel> time_arr;
    private List<CouponModel> coupon_list;
    private List<TicketModel> ticket_list;
    private List<StoreLiveModel> store_live_urls;
    private List<StoreSortModel> sort_list;

    public boolean isStore_live_is_show() {
        return store_live_is_show;
    }

    public String getName() {
        return name;
    }

    public String getShop_fitment_color() {
        return shop_fitment_color;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getShop_fitment_front_color() {
        return shop_fitment_front_color;
    }

    public String getImage() {
        return image;
    }

    public String getStore_notice() {
        return store_notice;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getDelivery_time_type() {
        return delivery_time_type;
    }

    public double getDelivery_price() {
        return delivery_price;
    }

    public double getDelivery_money() {
        return delivery_money;
    }

    public String getExtra_price() {
        // A missing surcharge reads as "0", so a caller that parses it as a number gets zero
        // instead of failing on null.
        return extra_price == null ? "0" : extra_price;
    }

    public String getTime() {
        return time;
    }

    public String getAdress() {
        return adress;
    }

    public String getPhone() {
        return phone;
    }

    public int getCurrent_liveshow_id() {
        return current_liveshow_id;
    }

    public ArrayList<TimeArrModel> getTime_arr() {
        // Each call on a missing list builds a new empty list, so items added to that result are
        // not kept in the model.
        return time_arr == null ? new ArrayList<TimeArrModel>() : time_arr;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list == null ? new ArrayList<CouponModel>() : coupon_list;
    }

    public List<TicketModel> getTicket_list() {
        return ticket_list == null ? new ArrayList<TicketModel>() : ticket_list;
    }

    public List<StoreLiveModel> getStore_live_urls() {
        // No default here: a store without live entries returns null, so check before iterating.
        return store_live_urls;
    }

    public List<StoreSortModel> getSort_list() {
        return sort_list == null ? new ArrayList<StoreSortModel>() : sort_list;
    }
}
