package com.braverio.wjyunchu.zb.util;

import com.braverio.wjyunchu.zb.model.ZBAutherModel;

/**
 * Posted on the EventBus 2 bus (de.greenrobot) when a host's page has loaded the host: the
 * page's header shows this host.
 */
public class EventRefreshAuther {

    private final ZBAutherModel anchor_info;

    public EventRefreshAuther(ZBAutherModel anchor_info) {
        this.anchor_info = anchor_info;
    }

    public ZBAutherModel getAnchor_info() {
        return anchor_info;
    }
}
