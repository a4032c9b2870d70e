package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The my_video_list reply: the envelope and its result. */
public class SVListContentModel extends BaseModel2 {

    private SVListResultModel result;

    public SVListResultModel getResult() {
        return result;
    }
}
