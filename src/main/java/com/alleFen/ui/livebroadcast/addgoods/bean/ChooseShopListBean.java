package com.alleFen.ui.livebroadcast.addgoods.bean;

import com.alleFen.mvp.bean.BaseListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of the store_list reply: its rows, never null for the list screens. */
public class ChooseShopListBean<T> implements BaseListEntity<T>, Serializable {

    private List<T> store_list;

    @Override
    public List<T> getListData() {
        if (store_list == null) store_list = new ArrayList<>();
        return store_list;
    }
}
