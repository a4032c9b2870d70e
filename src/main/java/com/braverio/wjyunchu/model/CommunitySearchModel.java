package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A place near the community found by a search, with the page that shows it. */
public class CommunitySearchModel implements Serializable {

    public String name;
    public String address;
    public String url;
}
