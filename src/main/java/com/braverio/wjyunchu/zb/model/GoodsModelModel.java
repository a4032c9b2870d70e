/*
 * Holds the four strings a goods shows; price stays text, so it is shown exactly as the reply sent
 * it, with no number formatting applied here.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A goods as the live bar shows it. */
public class GoodsModelModel implements Serializable {

    private String img;
    private String name;
    private String price;
    private String no;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getNo() {
        return no;
    }
}
