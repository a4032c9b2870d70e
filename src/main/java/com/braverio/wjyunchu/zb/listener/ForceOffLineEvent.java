package com.braverio.wjyunchu.zb.listener;

/**
 * The logged-in user was put offline by the IM (a login elsewhere). TUIKit posts it on the
 * EventBus 2 bus (de.greenrobot); the anchor's live screen names it in an EventBus 2 style handler
 * (onEventMainThread). It carries nothing.
 */
public class ForceOffLineEvent {
}
