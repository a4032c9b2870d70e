package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A live's detail: the room, the goods on show, and the viewer's admin and mute flags (1 = yes). */
public class ZBDataResultModel implements Serializable {

    private ZBDataBaseInfoModel basic_info;
    private ZBDataCurrentInfoModel current_goods_detail;
    private int is_admin;
    private int no_speaking;

    public ZBDataBaseInfoModel getBasic_info() {
        return basic_info;
    }

    public ZBDataCurrentInfoModel getCurrent_goods_detail() {
        return current_goods_detail;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getNo_speaking() {
        return no_speaking;
    }
}
