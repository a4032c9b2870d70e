package com.braverio.wjyunchu.activity;

/** The store page without a live section: the same extras as NewKDOrderActivity_NewVison. */
public class NewKDOrderActivity_NewVison2 extends NewKDOrderActivity_NewVison {
}
