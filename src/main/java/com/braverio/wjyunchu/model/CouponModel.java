package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A coupon or service tag of a store: text, else value, is shown; type picks the style. */
public class CouponModel implements Serializable {

    private String text;
    private String value;
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
