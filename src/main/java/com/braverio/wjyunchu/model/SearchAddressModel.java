package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A place of the address search: its name, address and coordinates. */
public class SearchAddressModel implements Serializable {

    private String name;
    private String address;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
