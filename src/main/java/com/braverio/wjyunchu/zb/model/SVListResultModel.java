/*
 * Wraps the list of the user's videos; getLive_video_list returns null, not an empty list, when
 * nothing filled it.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** The user's short videos. */
public class SVListResultModel implements Serializable {

    private List<SVItemModel> live_video_list;

    public List<SVItemModel> getLive_video_list() {
        return live_video_list;
    }
}
