/*
 * Holds the url of one clip; unlike most models here, it can be set as well as read.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A clip to play. */
public class VideoInfoModel implements Serializable {

    private String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
