package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The livevideo_comments reply: the envelope and its result. */
public class CommentContentModel extends BaseModel2 {

    private CommentResultModel result;

    public CommentResultModel getResult() {
        return result;
    }
}
