package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** The city and address the shop page is for. */
public class CityInFoModel implements Serializable {

    private String city_name;
    private String address_name;
    private double lat;
    private double lng;
    private String city_id;

    public String getCity_name() {
        return city_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCity_id() {
        return city_id;
    }
}
