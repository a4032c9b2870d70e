package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The show_list reply: the envelope and its result. */
public class ZBRecommendContentModel extends BaseModel2 {

    private ZBRecommendResultModel result;

    public ZBRecommendResultModel getResult() {
        return result;
    }
}
