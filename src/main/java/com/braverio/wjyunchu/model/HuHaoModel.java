package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** One of the user's households in a community: its id, address and owner number. */
public class HuHaoModel implements Serializable {

    public String pigcms_id;
    public String address;
    public String usernum;
}
