/*
 * Wraps the Shop_new&a=ajax_shop reply, whose result field holds the store's page settings.
 */
package com.braverio.wjyunchu.model;

/** The reply of Shop_new&a=ajax_shop. */
public class ShopInFoContentModel extends BaseModel2 {

    private ShopInFoResultModel result;

    public ShopInFoResultModel getResult() {
        return result;
    }
}
