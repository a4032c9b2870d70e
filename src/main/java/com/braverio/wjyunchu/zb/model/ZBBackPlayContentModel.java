package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The liveshow_author_backlist reply: the envelope and its result. */
public class ZBBackPlayContentModel extends BaseModel2 {

    private ZBBackPlayResultModel result;

    public ZBBackPlayResultModel getResult() {
        return result;
    }
}
