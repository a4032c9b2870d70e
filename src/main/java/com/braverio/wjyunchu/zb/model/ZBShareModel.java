package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** What a live or a short video is shared as: its title, a line about it and its link. */
public class ZBShareModel implements Serializable {

    public String title;
    public String desc;
    public String url;
}
