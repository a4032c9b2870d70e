/*
 * Holds the host's name, picture and area together with the live_id and live_no of the coming
 * live; all five are strings, and nothing in the class sets them.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** The host of a live about to start. */
public class ZBAuthorModel implements Serializable {

    private String area;
    private String nickname;
    private String author_img;
    private String live_id;
    private String live_no;

    public String getArea() {
        return area;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAuthor_img() {
        return author_img;
    }

    public String getLive_id() {
        return live_id;
    }

    public String getLive_no() {
        return live_no;
    }
}
