package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** One of the user's lives, with its title and cover img (status 3 = ended, replay at video_url). */
public class ZBListModel implements Serializable {

    private String live_id;
    private int status;
    private String video_url;
    private String title;
    private String img;

    public String getLive_id() {
        return live_id;
    }

    public int getStatus() {
        return status;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
