package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The set_user_to_admin reply: the envelope and its result. */
public class SetUserManagerContentModel extends BaseModel2 {

    private SetUserManagerResultModel result;

    public SetUserManagerResultModel getResult() {
        return result;
    }
}
