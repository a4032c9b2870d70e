package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** The weather at the address; icon is a picture URL. */
public class WeatherModel implements Serializable {

    private String cond_txt;
    private String tmp;
    private String icon;

    public String getCond_txt() {
        return cond_txt;
    }

    public String getTmp() {
        return tmp;
    }

    public String getIcon() {
        return icon;
    }
}
