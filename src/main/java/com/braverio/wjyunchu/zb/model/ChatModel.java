/*
 * Holds one chat line for display and, unlike most models here, is not Serializable and has
 * setters for every field.
 */
package com.braverio.wjyunchu.zb.model;

import android.text.SpannableStringBuilder;

/** A chat line: a styled JOIN_MSG, or content (from the host when auther). */
public class ChatModel {

    /**
     * JOIN_MSG and content are separate fields and nothing enforces that only one is set; auther
     * defaults to false.
     */
    private SpannableStringBuilder JOIN_MSG;
    private String content;
    private boolean auther;

    public SpannableStringBuilder getJOIN_MSG() {
        return JOIN_MSG;
    }

    public void setJOIN_MSG(SpannableStringBuilder JOIN_MSG) {
        this.JOIN_MSG = JOIN_MSG;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAuther() {
        return auther;
    }

    public void setAuther(boolean auther) {
        this.auther = auther;
    }
}
