package com.braverio.wjyunchu.events;

/** Asks the shop home page to reload from the device fix. */
public class RefreashShopEvent {
}
