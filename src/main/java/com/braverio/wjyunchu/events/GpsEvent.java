package com.braverio.wjyunchu.events;

/** Posted when the GPS switch may have changed, e.g. back from the location settings. */
public class GpsEvent {
}
