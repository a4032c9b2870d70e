package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The goto_buy reply: the envelope and its result. */
public class BuyContentModel extends BaseModel2 {

    private BuyResultModel result;

    public BuyResultModel getResult() {
        return result;
    }
}
