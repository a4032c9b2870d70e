/*
 * Holds four running counts of a live as strings, straight from the reply. No parsing or defaults
 * happen here, so a field the reply omits reads as null.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A live's counts so far. */
public class ZBRealTimeDateModel implements Serializable {

    private String watch_nums;
    private String online_nums;
    private String new_follow;
    private String top_watch;

    public String getWatch_nums() {
        return watch_nums;
    }

    public String getOnline_nums() {
        return online_nums;
    }

    public String getNew_follow() {
        return new_follow;
    }

    public String getTop_watch() {
        return top_watch;
    }
}
