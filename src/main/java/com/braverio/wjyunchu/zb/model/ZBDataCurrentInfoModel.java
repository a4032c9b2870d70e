package com.braverio.wjyunchu.zb.model;

/** The goods the live is showing now: a goods row plus its explain and goods_info. */
public class ZBDataCurrentInfoModel extends ZBGoodModel {

    private String explain;
    private GoodsModelModel goods_info;

    public String getExplain() {
        return explain;
    }

    public GoodsModelModel getGoods_info() {
        return goods_info;
    }
}
