package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The liveshow_coupon reply: the envelope and its result. */
public class AuTicketContentModel extends BaseModel2 {

    private AuTicketResultModel result;

    public AuTicketResultModel getResult() {
        return result;
    }
}
