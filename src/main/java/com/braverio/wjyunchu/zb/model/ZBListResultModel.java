/*
 * Wraps the user's lives; getLive_show_list returns null, not an empty list, when none arrived.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** The user's lives. */
public class ZBListResultModel implements Serializable {

    private List<ZBListModel> live_show_list;

    public List<ZBListModel> getLive_show_list() {
        return live_show_list;
    }
}
