package com.alleFen.mvp.bean;

import java.util.List;

/** A reply that holds one page of a list. */
public interface BaseListEntity<T> {

    List<T> getListData();
}
