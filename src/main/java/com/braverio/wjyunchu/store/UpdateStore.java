/*
 * Preferences kept in the file "update"; every method comes from BaseStore.
 */
package com.braverio.wjyunchu.store;

import android.content.Context;

public class UpdateStore extends BaseStore {

    public UpdateStore(Context context) {
        super(context, "update");
    }
}
