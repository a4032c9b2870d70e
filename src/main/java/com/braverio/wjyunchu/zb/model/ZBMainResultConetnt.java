package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A host's page: the host and the lives. */
public class ZBMainResultConetnt implements Serializable {

    private ZBAutherModel anchor_info;
    private ZBMainPageLiveshowModel liveshow;

    public ZBAutherModel getAnchor_info() {
        return anchor_info;
    }

    public ZBMainPageLiveshowModel getLiveshow() {
        return liveshow;
    }
}
