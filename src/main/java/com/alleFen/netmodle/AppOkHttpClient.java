package com.alleFen.netmodle;

/** The handle NetService passes to NetWorkFactory.getInstance; the factory builds its own client. */
public class AppOkHttpClient {

    private static AppOkHttpClient instance;

    public static AppOkHttpClient getInstance() {
        if (instance == null) {
            instance = new AppOkHttpClient();
        }
        return instance;
    }
}
