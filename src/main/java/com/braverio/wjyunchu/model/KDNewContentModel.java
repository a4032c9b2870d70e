package com.braverio.wjyunchu.model;

/** The reply of Shop_new&a=index: the shop home page. */
public class KDNewContentModel extends BaseModel2 {

    private KDNewResultModel result;

    public KDNewResultModel getResult() {
        return result;
    }
}
