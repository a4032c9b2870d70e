/*
 * Wraps a host's replay list; getBacklist returns null when nothing filled it.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A host's replays. */
public class ZBBackPlayResultModel implements Serializable {

    private List<ZBBackPlayModel> backlist;

    public List<ZBBackPlayModel> getBacklist() {
        return backlist;
    }
}
