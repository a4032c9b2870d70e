/*
 * Preferences kept in the file "gps"; every method comes from BaseStore.
 */
package com.braverio.wjyunchu.store;

import android.content.Context;

public class GPSStore extends BaseStore {

    public GPSStore(Context context) {
        super(context, "gps");
    }
}
