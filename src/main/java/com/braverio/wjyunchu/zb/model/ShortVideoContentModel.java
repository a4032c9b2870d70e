package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The video_list reply: the envelope and its result. */
public class ShortVideoContentModel extends BaseModel2 {

    private ShortVideoResultModel result;

    public ShortVideoResultModel getResult() {
        return result;
    }
}
