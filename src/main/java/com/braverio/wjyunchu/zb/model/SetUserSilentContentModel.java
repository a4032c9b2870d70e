package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The no_speaking reply: the envelope and its result. */
public class SetUserSilentContentModel extends BaseModel2 {

    private SetUserSilentResultModel result;

    public SetUserSilentResultModel getResult() {
        return result;
    }
}
