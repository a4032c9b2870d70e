package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** One row of a store's opening hours: the days and the hours. */
public class TimeArrModel implements Serializable {

    private String week;
    private String time;

    public String getWeek() {
        return week;
    }

    public String getTime() {
        return time;
    }
}
