package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A host as the host's page shows it. */
public class ZBAutherModel implements Serializable {

    private String avatar;
    private String nickname;
    private String follow;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFollow() {
        return follow;
    }
}
