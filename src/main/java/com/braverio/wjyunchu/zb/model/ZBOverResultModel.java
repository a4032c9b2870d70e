package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The summary of an ended live: its length in seconds, goods sold and counts. */
public class ZBOverResultModel implements Serializable {

    private long time;
    private List<ZBBuyGoodsModel> goods_list;
    private ZBOverCountModel count;

    public long getTime() {
        return time;
    }

    public List<ZBBuyGoodsModel> getGoods_list() {
        if (goods_list == null) goods_list = new ArrayList<>();
        return goods_list;
    }

    public ZBOverCountModel getCount() {
        return count;
    }
}
