/*
 * Preferences kept in the file "user"; every method comes from BaseStore.
 */
package com.braverio.wjyunchu.store;

import android.content.Context;

public class UserStore extends BaseStore {

    public UserStore(Context context) {
        super(context, "user");
    }
}
