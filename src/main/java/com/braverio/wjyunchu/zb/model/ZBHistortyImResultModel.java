/*
 * Wraps the earlier chat lines; getHistoryList returns null when nothing filled it.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A live's earlier chat. */
public class ZBHistortyImResultModel implements Serializable {

    private List<HistoryImModel> historyList;

    public List<HistoryImModel> getHistoryList() {
        return historyList;
    }
}
