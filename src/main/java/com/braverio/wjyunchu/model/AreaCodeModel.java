package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A country or area phone code: "code" and the country's name, "national". */
public class AreaCodeModel implements Serializable {

    private String code;
    private String national;
    /** Whether this is the user's current choice in the list. */
    public boolean isChoose;

    public String getCode() {
        return code;
    }

    public String getNational() {
        return national;
    }
}
