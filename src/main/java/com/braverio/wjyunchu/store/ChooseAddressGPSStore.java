/*
 * Preferences kept in the file "choose_address_gps"; every method comes from BaseStore.
 */
package com.braverio.wjyunchu.store;

import android.content.Context;

public class ChooseAddressGPSStore extends BaseStore {

    public ChooseAddressGPSStore(Context context) {
        super(context, "choose_address_gps");
    }
}
