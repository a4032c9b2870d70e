package com.braverio.wjyunchu.model;

import java.io.Serializable;

/**
 * A logged-in user: the reply's errorCode and errorMsg, then the user the result holds.
 */
public class UserModel implements Serializable {

    public String errorCode;
    public String errorMsg;
    public String ticket;
    public String uid;
    public String phone;
    /** The phone's country code, as "86". */
    public String phone_country_type;
    public String nickname;
    public String avatar;
}
