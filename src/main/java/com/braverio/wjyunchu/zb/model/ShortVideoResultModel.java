package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of short videos and the banner pictures above them. */
public class ShortVideoResultModel implements Serializable {

    private List<ZBBannerModel> slider;
    private List<SVItemModel> live_video_list;

    public List<ZBBannerModel> getSlider() {
        if (slider == null) slider = new ArrayList<>();
        return slider;
    }

    public List<SVItemModel> getLive_video_list() {
        return live_video_list;
    }
}
