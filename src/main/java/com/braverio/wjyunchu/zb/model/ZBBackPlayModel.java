/*
 * Ties a replay's video_url to its live_id; both are strings.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A replay. */
public class ZBBackPlayModel implements Serializable {

    private String video_url;
    private String live_id;

    public String getVideo_url() {
        return video_url;
    }

    public String getLive_id() {
        return live_id;
    }
}
