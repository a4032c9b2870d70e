package com.braverio.wjyunchu.zb.store;

import android.content.Context;

import com.braverio.wjyunchu.store.BaseStore;

/**
 * The anchor's beauty settings, kept between lives: beautyWhite, beautyBuffing, beautyThinFace,
 * beautyBigEye (levels) and filterIndex (the chosen colour filter, -1 when none was chosen).
 */
public class BeautyStore extends BaseStore {

    public BeautyStore(Context context) {
        super(context, "beauty");
    }
}
