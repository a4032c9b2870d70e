/*
 * Holds one store of the home page's preference grid, read from a reply with getters only: its id
 * for opening the store, its name, picture and description text.
 */
package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A preference store of the home page grid. */
public class PreferenceModel implements Serializable {

    private String store_id;
    private String name;
    private String image;
    private String desc;

    public String getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
