/*
 * Holds five counts of an ended live as strings, exactly as the reply sent them. Nothing is parsed
 * or defaulted, so a field the reply lacks reads as null.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** The counts of an ended live. */
public class ZBOverCountModel implements Serializable {

    private String watch;
    private String buy;
    private String share;
    private String comment;
    private String zan;

    public String getWatch() {
        return watch;
    }

    public String getBuy() {
        return buy;
    }

    public String getShare() {
        return share;
    }

    public String getComment() {
        return comment;
    }

    public String getZan() {
        return zan;
    }
}
