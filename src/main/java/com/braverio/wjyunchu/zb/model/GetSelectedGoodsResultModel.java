package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** The goods already chosen for a live. */
public class GetSelectedGoodsResultModel implements Serializable {

    private List<GetSelectedGoodsModel> goods;

    public List<GetSelectedGoodsModel> getGoods() {
        return goods;
    }
}
