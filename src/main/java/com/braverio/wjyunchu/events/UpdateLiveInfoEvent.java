package com.braverio.wjyunchu.events;

/** Posted when a live's details have been saved. */
public class UpdateLiveInfoEvent {
}
