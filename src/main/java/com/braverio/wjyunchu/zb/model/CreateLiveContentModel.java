package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The create_show reply: the envelope and its result. */
public class CreateLiveContentModel extends BaseModel2 {

    private CreateLiveResultModel result;

    public CreateLiveResultModel getResult() {
        return result;
    }
}
