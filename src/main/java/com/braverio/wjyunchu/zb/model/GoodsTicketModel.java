package com.braverio.wjyunchu.zb.model;

/** A coupon the host can send to the viewers: the same fields as a coupon a viewer claims. */
public class GoodsTicketModel extends AuTicketModel {
}
