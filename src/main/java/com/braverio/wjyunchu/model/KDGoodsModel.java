package com.braverio.wjyunchu.model;

import java.io.Serializable;

/**
 * A line of the store cart (SHTApp.getKDList(), the cart popup's rows): one product, or one
 * format of it (detail), of one store, with the count in the cart. counts is the public field the
 * popup and its callers change in place.
 */
public class KDGoodsModel implements Serializable {

    public int counts;

    private String store_id;
    private String product_id;
    private String product_name;
    private double product_price;
    /** The original price, charged for seckill units past max_num. */
    private double o_price;
    private double packing_charge;
    /** -1: unlimited. */
    private int stock = -1;
    private int min_num;
    private int max_num;
    /** 0: limit per order; otherwise per user. 1 also turns the seckill price off. */
    private int limit_type;
    private String unit;
    private boolean is_seckill_price;
    private boolean has_format;
    /** The chosen format and attributes, parts joined by '-'. */
    private String detail;

    public String getStore_id() {
        return store_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public double getProduct_price() {
        return product_price;
    }

    public double getO_price() {
        return o_price;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public int getStock() {
        return stock;
    }

    public int getMin_num() {
        return min_num;
    }

    public int getMax_num() {
        return max_num;
    }

    public int getLimit_type() {
        return limit_type;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public boolean isHas_format() {
        return has_format;
    }

    public String getDetail() {
        return detail;
    }

    /** The line's money as the cart counts it: seckill units past max_num at o_price, and each unit's packing charge. */
    public double getMoney() {
        int dear = is_seckill_price && limit_type != 1 && max_num > 0 ? Math.max(0, counts - max_num) : 0;
        return (counts - dear) * product_price + dear * o_price + counts * packing_charge;
    }
}
