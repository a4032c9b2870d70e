package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A banner picture with its link and name. */
public class BannerModel implements Serializable {

    private String pic;
    private String url;
    private String name;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
