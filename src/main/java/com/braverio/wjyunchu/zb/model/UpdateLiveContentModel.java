package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The update_show reply: the envelope and its result. */
public class UpdateLiveContentModel extends BaseModel2 {

    private UpdateLiveResultModel result;

    public UpdateLiveResultModel getResult() {
        return result;
    }
}
