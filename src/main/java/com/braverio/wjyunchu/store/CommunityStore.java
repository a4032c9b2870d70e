/*
 * Preferences kept in the file "community"; every method comes from BaseStore.
 */
package com.braverio.wjyunchu.store;

import android.content.Context;

public class CommunityStore extends BaseStore {

    public CommunityStore(Context context) {
        super(context, "community");
    }
}
