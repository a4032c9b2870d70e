package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A short video with its share text and its neighbours. */
public class VideoResultModel implements Serializable {

    private ZBShareModel share;
    private SVItemModel basic_info;
    private ZBSliderModel slider;

    public ZBShareModel getShare() {
        return share;
    }

    public SVItemModel getBasic_info() {
        return basic_info;
    }

    public ZBSliderModel getSlider() {
        return slider;
    }
}
