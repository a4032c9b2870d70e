package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** The big picture above the banners, with its link. */
public class OneImgModel implements Serializable {

    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
