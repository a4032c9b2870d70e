package com.braverio.wjyunchu.model;

/** The reply of Shop_new&a=near_offline_shop. */
public class ChooseStroeContentModel extends BaseModel2 {

    private ChooseStroeResultModel result;

    public ChooseStroeResultModel getResult() {
        return result;
    }
}
