package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A live playing or coming (yuGao, set here); estimate_time in seconds to the start. */
public class ZBPlayingModel implements Serializable {

    private String title;
    private long estimate_time;
    private int remind;
    private String watch_nums;
    private transient boolean yuGao;

    public String getTitle() {
        return title;
    }

    public long getEstimate_time() {
        return estimate_time;
    }

    public int getRemind() {
        return remind;
    }

    public String getWatch_nums() {
        return watch_nums;
    }

    public boolean isYuGao() {
        return yuGao;
    }

    public void setYuGao(boolean yuGao) {
        this.yuGao = yuGao;
    }
}
