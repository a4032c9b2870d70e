package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** One of a live's goods; recording 1 means its explanation clip is at video_url. */
public class ZBGoodModel implements Serializable {

    private String id;
    private String img;
    private String no;
    private String price;
    private int recording;
    private String video_url;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getNo() {
        return no;
    }

    public String getPrice() {
        return price;
    }

    public int getRecording() {
        return recording;
    }

    public String getVideo_url() {
        return video_url;
    }
}
