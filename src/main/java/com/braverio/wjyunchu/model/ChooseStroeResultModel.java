package com.braverio.wjyunchu.model;

import java.io.Serializable;
import java.util.List;

/** A page of the self-service stores. */
public class ChooseStroeResultModel implements Serializable {

    private boolean has_more;
    private List<OneStoreModel> shop_list;

    public boolean isHas_more() {
        return has_more;
    }

    public List<OneStoreModel> getShop_list() {
        return shop_list;
    }
}
