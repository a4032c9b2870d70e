package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The liveshow_author_index reply: the envelope and its result. */
public class ZBMainPageConetnt extends BaseModel2 {

    private ZBMainResultConetnt result;

    public ZBMainResultConetnt getResult() {
        return result;
    }
}
