package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A store where a group-buy deal is valid: name, address and phones (space separated). */
public class NewGroupMerchanterModel implements Serializable {

    public String store_id;
    public String name;
    public String adress;
    public String phone;
}
