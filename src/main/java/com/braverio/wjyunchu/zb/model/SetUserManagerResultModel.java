package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** What making or unmaking an admin did: submit 1 means done. */
public class SetUserManagerResultModel implements Serializable {

    private int submit;

    public int getSubmit() {
        return submit;
    }
}
