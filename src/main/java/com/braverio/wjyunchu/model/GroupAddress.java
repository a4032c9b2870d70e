package com.braverio.wjyunchu.model;

import java.io.Serializable;

/**
 * A delivery address of the user's address list (My&a=adress), also the place a map picker hands
 * back: the place's name in "name" with its coordinates.
 */
public class GroupAddress implements Serializable {

    public String name;
    public String phone;
    public String adress;
    public String detail;
    public String zipcode;
    public String city_txt;
    public double lng;
    public double lat;
    /** 1 for the default address. */
    public int defaults;
}
