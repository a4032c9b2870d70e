package com.braverio.wjyunchu.zb.model;

import com.braverio.wjyunchu.model.BaseModel2;

/** The get_coupon_info reply: the envelope and its result. */
public class AuTicketDetailContentModel extends BaseModel2 {

    private AuTicketDetailResultModel result;

    public AuTicketDetailResultModel getResult() {
        return result;
    }
}
