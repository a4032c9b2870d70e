package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A community (village) the user can enter. */
public class CommunityModel implements Serializable {

    public String village_id;
    public String village_name;
}
