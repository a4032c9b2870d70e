package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The show_goods_list reply: the envelope and its result. */
public class ZBGoodListContentModel extends BaseModel2 {

    private ZBGoodListResultModel result;

    public ZBGoodListResultModel getResult() {
        return result;
    }
}
