/*
 * Names one chosen goods by its store_id and id, with img for its picture; the class never sets
 * these fields.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** A goods chosen for a live. */
public class GetSelectedGoodsModel implements Serializable {

    private String store_id;
    private String id;
    private String img;

    public String getStore_id() {
        return store_id;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
