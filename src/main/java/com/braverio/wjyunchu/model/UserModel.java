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
    public String nickname;
    public String avatar;
}
