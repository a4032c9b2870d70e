package com.braverio.wjyunchu.events;

/** Posted when the goods of a live change: how many there are now. */
public class RefreshLiveGoodsEvent {

    private final int goodsNum;

    public RefreshLiveGoodsEvent(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getGoodsNum() {
        return goodsNum;
    }
}
