package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The store_list reply: the envelope and its result. */
public class ZBChooseStoreContentModel extends BaseModel2 {

    private ZBChooseStoreResultModel result;

    public ZBChooseStoreResultModel getResult() {
        return result;
    }
}
