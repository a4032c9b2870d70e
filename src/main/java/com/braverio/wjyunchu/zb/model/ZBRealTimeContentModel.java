package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The live_real_count reply: the envelope and its result. */
public class ZBRealTimeContentModel extends BaseModel2 {

    private ZBRealTimeResultModel result;

    public ZBRealTimeResultModel getResult() {
        return result;
    }
}
