/*
 * Holds one live room as read-only values: the host, the play and video urls, the chat group id,
 * counts, and the timing of a coming live. The counts differ in type: zan is an int, while
 * follow_nums, seen and goods_nums are strings, so only zan can be used as a number without
 * parsing.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A live room: its host, counts and state (status 1 live, 2 coming, 3 replay; estimate_time in seconds to the start). */
public class ZBDataBaseInfoModel implements Serializable {

    private String author_id;
    private String avatar;
    private String live_no;
    private int follow;
    private String play_url;
    private String nickname;
    private int zan;
    private int status;
    private String goods_nums;
    private String im_group_id;
    private String follow_nums;
    private String seen;
    /**
     * An estimate_time of 3600 means the live starts in one hour; as a long it holds any span of
     * seconds.
     */
    private long estimate_time;
    private String title;
    private int remind;
    private String video_url;
    private String area;

    public String getAuthor_id() {
        return author_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLive_no() {
        return live_no;
    }

    public int getFollow() {
        return follow;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getNickname() {
        return nickname;
    }

    public int getZan() {
        return zan;
    }

    public int getStatus() {
        return status;
    }

    public String getGoods_nums() {
        return goods_nums;
    }

    public String getIm_group_id() {
        return im_group_id;
    }

    public String getFollow_nums() {
        return follow_nums;
    }

    public String getSeen() {
        return seen;
    }

    public long getEstimate_time() {
        return estimate_time;
    }

    public String getTitle() {
        return title;
    }

    public int getRemind() {
        return remind;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getArea() {
        return area;
    }
}
