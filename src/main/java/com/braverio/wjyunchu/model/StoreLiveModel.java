package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A store camera or video shown as a tile on the store page: picture, label and stream address. */
public class StoreLiveModel implements Serializable {

    private String live_pic;
    private String live_cate;
    private String live_url;

    public String getLive_pic() {
        return live_pic;
    }

    public String getLive_cate() {
        return live_cate;
    }

    public String getLive_url() {
        return live_url;
    }

    @Override
    public String toString() {
        return "StoreLiveModel{" + live_cate + ", " + live_url + "}";
    }
}
