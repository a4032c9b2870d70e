package com.braverio.wjyunchu.events;

/** Posted (EventBus 2) when an open-door attempt ends: 0 opened, -1 timed out, else the lock's code. */
public class OpenDoorStatus {

    private final int status;
    private final String msg;

    public OpenDoorStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }
}
