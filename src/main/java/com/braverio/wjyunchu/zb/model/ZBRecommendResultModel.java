package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of lives: the rows and the banner pictures above them. */
public class ZBRecommendResultModel implements Serializable {

    private List<ZBHotLiveListModel> live_show_list;
    private List<ZBBannerModel> slider;

    public List<ZBHotLiveListModel> getLive_show_list() {
        return live_show_list;
    }

    public List<ZBBannerModel> getSlider() {
        if (slider == null) slider = new ArrayList<>();
        return slider;
    }
}
