package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** An activity entry of the store list: a picture with a link. */
public class KDActivityModel implements Serializable {

    private String name;
    private String pic;
    private String url;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
