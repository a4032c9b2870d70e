package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A hot search word; one with is_group_category 1 opens the group-buy category cat_url. */
public class HotSearchModel implements Serializable {

    public String name;
    public String cat_url;
    public int is_group_category;
}
