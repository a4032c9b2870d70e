package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A delivery type of the store list with its filter (type_url). */
public class TypeModel implements Serializable {

    private String name;
    private String type_url;

    public String getName() {
        return name;
    }

    public String getType_url() {
        return type_url;
    }
}
