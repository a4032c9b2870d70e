package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The liveshow_detail reply: the envelope and its result. */
public class ZBDataContentModel extends BaseModel2 {

    private ZBDataResultModel result;

    public ZBDataResultModel getResult() {
        return result;
    }
}
