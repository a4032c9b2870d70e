package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** What saving a live's info did: submit 1 means saved. */
public class UpdateLiveResultModel implements Serializable {

    private int submit;

    public int getSubmit() {
        return submit;
    }
}
