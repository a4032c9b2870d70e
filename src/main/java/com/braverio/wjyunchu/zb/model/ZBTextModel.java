package com.braverio.wjyunchu.zb.model;

/**
 * One queued banner line of the live room: who did what.
 * type: 0 followed the anchor, 1 came into the room, 2 shared the room, 3 is buying.
 */
public class ZBTextModel {

    private int type;
    private String nickname;

    public ZBTextModel(int type, String nickname) {
        this.type = type;
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }
}
