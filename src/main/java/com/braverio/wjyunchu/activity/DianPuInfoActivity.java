package com.braverio.wjyunchu.activity;

/** A store's page, opened from a deal's store list with the extra store_id. */
public class DianPuInfoActivity extends NewKDOrderActivity_NewVison {
}
