package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** The host's view of a live. */
public class ZBAuthorResultModel implements Serializable {

    private ZBUpdateInfoModel update_info;

    public ZBUpdateInfoModel getUpdate_info() {
        return update_info;
    }
}
