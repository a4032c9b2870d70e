/*
 * Carries the three string ids a store page needs; it has the same fields as ShopRedirectInfoModel
 * but is Serializable, not Parcelable.
 */
package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** The store page a purchase opens. */
public class BuyRedirectModel implements Serializable {

    private String store_id;
    private String goods_id;
    private String cate_id;

    public String getStore_id() {
        return store_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getCate_id() {
        return cate_id;
    }
}
