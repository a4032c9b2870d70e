package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A banner picture of a list page. */
public class ZBBannerModel implements Serializable {

    private String pic;

    public String getPic() {
        return pic;
    }
}
