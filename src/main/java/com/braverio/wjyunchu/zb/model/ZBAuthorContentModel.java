package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The author_liveshow_detail reply: the envelope and its result. */
public class ZBAuthorContentModel extends BaseModel2 {

    private ZBAuthorResultModel result;

    public ZBAuthorResultModel getResult() {
        return result;
    }
}
