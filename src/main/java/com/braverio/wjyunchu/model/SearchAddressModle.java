package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A place found by a place search (Map&a=suggestion): its name, city and text coordinates. */
public class SearchAddressModle implements Serializable {

    public String name;
    public String city;
    public String lat;
    public String lng;
}
