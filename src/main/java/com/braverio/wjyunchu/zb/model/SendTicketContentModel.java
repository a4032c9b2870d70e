package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The send_coupon reply: the envelope and its result. */
public class SendTicketContentModel extends BaseModel2 {

    private SendTicketResultModel result;

    public SendTicketResultModel getResult() {
        return result;
    }
}
