package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The im_history_list reply: the envelope and its result. */
public class ZBHistoryImContentModel extends BaseModel2 {

    private ZBHistortyImResultModel result;

    public ZBHistortyImResultModel getResult() {
        return result;
    }
}
