package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The livevideo_detail reply: the envelope and its result. */
public class VideoContentModel extends BaseModel2 {

    private VideoResultModel result;

    public VideoResultModel getResult() {
        return result;
    }
}
