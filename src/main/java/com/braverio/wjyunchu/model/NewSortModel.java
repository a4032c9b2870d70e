package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A sort order of the store list with its filter (sort_url). */
public class NewSortModel implements Serializable {

    private String name;
    private String sort_url;

    public String getName() {
        return name;
    }

    public String getSort_url() {
        return sort_url;
    }
}
