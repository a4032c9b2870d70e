package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The get_goods_img reply: the envelope and its result. */
public class GetSelectedGoodsContentModel extends BaseModel2 {

    private GetSelectedGoodsResultModel result;

    public GetSelectedGoodsResultModel getResult() {
        return result;
    }
}
