/*
 * Wraps the one coupon of a reply; coupon_info stays null unless the parsed data fills it.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** The coupon the host sent. */
public class AuTicketDetailResultModel implements Serializable {

    private AuTicketDetailModel coupon_info;

    public AuTicketDetailModel getCoupon_info() {
        return coupon_info;
    }
}
