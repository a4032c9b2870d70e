package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** What muting or unmuting a viewer did: submit 1 means done. */
public class SetUserSilentResultModel implements Serializable {

    private int submit;

    public int getSubmit() {
        return submit;
    }
}
