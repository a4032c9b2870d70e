package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;
import java.util.List;

/** A live's viewers and how many there are. */
public class OnlineUserResultModel implements Serializable {

    private String user_nums;
    private List<OnlineUserModel> user_list;

    public String getUser_nums() {
        return user_nums;
    }

    public List<OnlineUserModel> getUser_list() {
        return user_list;
    }
}
