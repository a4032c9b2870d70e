package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A menu cell or a picture of the picture block, with its link; mark_name is the round tag. */
public class SliderModel implements Serializable {

    private String pic;
    private String url;
    private String name;
    private String mark_name;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMark_name() {
        return mark_name;
    }
}
