package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The get_goods_info reply: the envelope and its result. */
public class GoodsContentModel extends BaseModel2 {

    private GoodsResultModel result;

    public GoodsResultModel getResult() {
        return result;
    }
}
