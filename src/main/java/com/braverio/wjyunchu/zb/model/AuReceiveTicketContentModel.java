package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The get_coupon reply: the envelope and its result. */
public class AuReceiveTicketContentModel extends BaseModel2 {

    private AuReceiveTicketResultModel result;

    public AuReceiveTicketResultModel getResult() {
        return result;
    }
}
