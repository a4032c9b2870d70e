package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A viewer of a live, with the admin and mute flags (1 = yes). */
public class OnlineUserModel implements Serializable {

    private String uid;
    private int is_admin;
    private int no_speaking;

    public String getUid() {
        return uid;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public int getNo_speaking() {
        return no_speaking;
    }

    public void setNo_speaking(int no_speaking) {
        this.no_speaking = no_speaking;
    }
}
