/*
 * Wraps one page of stores; getStore_list returns null when nothing filled it.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A page of stores. */
public class ZBChooseStoreResultModel implements Serializable {

    private List<ZBStoreModel> store_list;

    public List<ZBStoreModel> getStore_list() {
        return store_list;
    }
}
