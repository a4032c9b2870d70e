// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit): the kit's implementation class,
// here only its application context, the same one UGCKit gives.
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKitImpl {
    private UGCKitImpl() {
    }

    public static Context getAppContext() {
        return UGCKit.getAppContext();
    }
}
