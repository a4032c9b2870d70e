/*
 * Holds one page of the store list as read from a reply, with getters but no setters, so only the
 * reading of the reply fills it. Stores arrive in two lists, list and store_list, beside the
 * activity entries and the hot keywords with their time string; any list the reply leaves out
 * stays null.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;
import java.util.List;

/** A page of the store list: stores, activity entries, or the category-mode items, with the hot words. */
public class KDFirstPageResultModel implements Serializable {

    private boolean has_more;
    private int count;
    private List<KDSJModel> list;
    private List<KDSJModel> store_list;
    private List<KDActivityModel> activity_list;
    private List<String> hot_keywords;
    private String hot_keywords_time;

    public boolean isHas_more() {
        return has_more;
    }

    public int getCount() {
        return count;
    }

    public List<KDSJModel> getList() {
        return list;
    }

    public List<KDSJModel> getStore_list() {
        return store_list;
    }

    public List<KDActivityModel> getActivity_list() {
        return activity_list;
    }

    public List<String> getHot_keywords() {
        return hot_keywords;
    }

    public String getHot_keywords_time() {
        return hot_keywords_time;
    }
}
