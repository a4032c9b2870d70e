package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** What sending a coupon did: submit 1 means sent. */
public class SendTicketResultModel implements Serializable {

    private int submit;

    public int getSubmit() {
        return submit;
    }
}
