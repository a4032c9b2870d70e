package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The live_ending reply: the envelope and its result. */
public class ZBOverContentModel extends BaseModel2 {

    private ZBOverResultModel result;

    public ZBOverResultModel getResult() {
        return result;
    }
}
