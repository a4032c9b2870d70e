package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A device fix: its city and coordinates. */
public class LocateModel implements Serializable {

    public String cityName;
    public double lat;
    public double lng;
}
