package com.braverio.wjyunchu.events;

/** Posted (EventBus 2) when the user has doors to open, so the open-door image shows. */
public class ShowOpenDoorImg {
}
