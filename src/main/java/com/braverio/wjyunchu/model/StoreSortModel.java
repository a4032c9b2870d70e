package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A goods category of a store's menu. */
public class StoreSortModel implements Serializable {

    private String sort_id;
    private String name;

    public String getSort_id() {
        return sort_id;
    }

    public String getName() {
        return name;
    }
}
