package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** What claiming a coupon did: submit 1 means claimed. */
public class AuReceiveTicketResultModel implements Serializable {

    private int submit;

    public int getSubmit() {
        return submit;
    }
}
