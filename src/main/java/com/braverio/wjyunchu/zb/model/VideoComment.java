/*
 * Holds one comment's avatar, nickname, text and date, all strings; date is kept as sent, since
 * nothing here parses it.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A comment under a short video. */
public class VideoComment implements Serializable {

    private String avatar;
    private String nickname;
    private String comment;
    private String date;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }
}
