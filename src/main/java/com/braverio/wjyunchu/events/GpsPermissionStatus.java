package com.braverio.wjyunchu.events;

/** The answer to a permission request: type 2 is the location permission, openStatus its grant. */
public class GpsPermissionStatus {

    private final int type;
    private final boolean openStatus;

    public GpsPermissionStatus(int type, boolean openStatus) {
        this.type = type;
        this.openStatus = openStatus;
    }

    public int getType() {
        return type;
    }

    public boolean isOpenStatus() {
        return openStatus;
    }
}
