/*
 * Pairs a live's running counts in part_1 with its goods sold in part_2. part_1 may be null, but
 * getPart_2 stores and returns an empty list when the list is missing.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A live's counts so far and its goods sold. */
public class ZBRealTimeResultModel implements Serializable {

    private ZBRealTimeDateModel part_1;
    private List<ZBBuyGoodsModel> part_2;

    public ZBRealTimeDateModel getPart_1() {
        return part_1;
    }

    public List<ZBBuyGoodsModel> getPart_2() {
        if (part_2 == null) part_2 = new ArrayList<>();
        return part_2;
    }
}
