package com.braverio.wjyunchu.zb.model;

import java.io.Serializable;

/** Where buying goes: type "shop" opens the store page, else redirect_url. */
public class BuyResultModel implements Serializable {

    private String type;
    private BuyRedirectModel shop_redirect_info;
    private String redirect_url;

    public String getType() {
        return type;
    }

    public BuyRedirectModel getShop_redirect_info() {
        return shop_redirect_info;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
