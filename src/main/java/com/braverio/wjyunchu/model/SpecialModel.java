package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A special filter of the store list (special_url); several may be chosen. */
public class SpecialModel implements Serializable {

    private String name;
    private String special_url;

    public String getName() {
        return name;
    }

    public String getSpecial_url() {
        return special_url;
    }
}
