/*
 * Holds one customer comment on a store from Shop&a=ajax_reply; the score arrives as a String, so
 * any numeric use needs parsing.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A customer's comment on a store (Shop&a=ajax_reply). */
public class StoreCommentModel implements Serializable {

    private String nickname;
    private String score;
    private String comment;

    public String getNickname() {
        return nickname;
    }

    public String getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }
}
