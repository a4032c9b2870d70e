package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A door lock the user may open: its Bluetooth device id and password. */
public class LockModel implements Serializable {

    public String door_id;
    public String door_device_id;
    public String door_psword;
}
