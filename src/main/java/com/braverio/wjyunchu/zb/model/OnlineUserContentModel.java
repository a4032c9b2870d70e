package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The live_online_user reply: the envelope and its result. */
public class OnlineUserContentModel extends BaseModel2 {

    private OnlineUserResultModel result;

    public OnlineUserResultModel getResult() {
        return result;
    }
}
