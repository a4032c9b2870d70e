package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A page of a short video's comments. */
public class CommentResultModel implements Serializable {

    private List<VideoComment> comments_list;

    public List<VideoComment> getComments_list() {
        return comments_list;
    }
}
