package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A store category with its list filter (cat_url). */
public class MealCategoryFatherModel implements Serializable {

    private String name;
    private String cat_url;

    public String getName() {
        return name;
    }

    public String getCat_url() {
        return cat_url;
    }
}
