/*
 * Pairs a sender's nickname with the message text; both are strings that the class never sets.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** One earlier chat line. */
public class HistoryImModel implements Serializable {

    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
