package com.braverio.wjyunchu.model;

/** The reply of the store list (Shop_new&a=ajax_list and plat_recommend). */
public class KDFitstPageContentModel extends BaseModel2 {

    private KDFirstPageResultModel result;

    public KDFirstPageResultModel getResult() {
        return result;
    }
}
