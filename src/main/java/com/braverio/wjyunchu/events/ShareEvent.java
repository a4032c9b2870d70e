package com.braverio.wjyunchu.events;

/** Posted on EventBus 2 when a WeChat share has succeeded. */
public class ShareEvent {
}
