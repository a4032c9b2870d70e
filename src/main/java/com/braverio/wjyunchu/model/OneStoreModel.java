/*
 * Holds one self-service store near the user, read from a reply and exposed through getters only;
 * range is a String, so comparing or sorting by it needs parsing first.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A self-service (offline) store near the user. */
public class OneStoreModel implements Serializable {

    private String store_id;
    private String name;
    private String adress;
    private String range;

    public String getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getAdress() {
        return adress;
    }

    public String getRange() {
        return range;
    }
}
