/*
 * Holds one short video as a feed row: its ids, author, like and follow state, commonts, media
 * urls, title and linked goods. Most fields are read-only; is_zan, zan and follow have setters so
 * they can change on this device, and playing and seek hold player state.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A short video; playing and seek are the player state on this device. */
public class SVItemModel implements Serializable {

    private String video_id;
    private String author_id;
    private String nickname;
    private String avatar;
    private int is_zan;
    private String zan;
    private int follow;
    private String commonts;
    // Read by the short-video feed row (zb.widget.VideoListAdapter): what it plays and shows.
    private String video_url;
    private String cover;
    private String title;
    private List<ZBRecommendSonGoodsModel> goods_list;
    /**
     * transient: Java serialization skips these two, so a deserialized copy starts with playing
     * false and seek 0.
     */
    private transient boolean playing;
    private transient long seek;

    public String getVideo_id() {
        return video_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIs_zan() {
        return is_zan;
    }

    /**
     * is_zan and zan are separate fields, so changing one never updates the other; a like or
     * unlike needs both setters.
     */
    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getCommonts() {
        return commonts;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getSeek() {
        return seek;
    }

    /**
     * The value is stored as given; nothing here checks it against the video's length.
     */
    public void setSeek(long seek) {
        this.seek = seek;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public List<ZBRecommendSonGoodsModel> getGoods_list() {
        return goods_list;
    }
}
