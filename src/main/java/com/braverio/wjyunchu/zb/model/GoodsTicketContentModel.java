package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The goods_discount_list reply: the envelope and its result. */
public class GoodsTicketContentModel extends BaseModel2 {

    private GoodsTicketResultModel result;

    public GoodsTicketResultModel getResult() {
        return result;
    }
}
