// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit), the open UI kit over the UGC
// recorder: the kit's application context. The app never hands one over, so it is the running
// Application, found through the platform the first time it is asked for.
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKit {
    private static Context appContext;

    private UGCKit() {
    }

    public static synchronized Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return appContext;
    }
}
