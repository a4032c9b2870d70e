package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A goods item shown under a store: its id, name, picture, price and shelf (sort_id). */
public class RecommendGoodsModel implements Serializable {

    private String id;
    private String name;
    private String image;
    private double price;
    private String sort_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public String getSort_id() {
        return sort_id;
    }
}
