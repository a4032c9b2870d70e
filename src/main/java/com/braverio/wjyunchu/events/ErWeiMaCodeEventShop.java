package com.braverio.wjyunchu.events;

/** A code scanned for the shop (scan to buy). */
public class ErWeiMaCodeEventShop {

    private final String code;

    public ErWeiMaCodeEventShop(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
