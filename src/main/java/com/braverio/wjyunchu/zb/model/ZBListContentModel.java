package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The my_live_show reply: the envelope and its result. */
public class ZBListContentModel extends BaseModel2 {

    private ZBListResultModel result;

    public ZBListResultModel getResult() {
        return result;
    }
}
