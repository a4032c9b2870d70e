/*
 * Carries only the new live's id, kept as a string.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** The live just created. */
public class CreateLiveResultModel implements Serializable {

    private String live_id;

    public String getLive_id() {
        return live_id;
    }
}
