package com.braverio.wjyunchu.model;

import java.util.List;

/** The reply of Map&a=suggestion: the places that match the words. */
public class SearchAddressContentModel extends BaseModel2 {

    private List<SearchAddressModel> result;

    public List<SearchAddressModel> getResult() {
        return result;
    }
}
