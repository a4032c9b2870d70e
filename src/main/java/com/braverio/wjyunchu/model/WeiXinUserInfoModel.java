package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A WeChat user, under the field names of WeChat's user-info reply. */
public class WeiXinUserInfoModel implements Serializable {

    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;
}
