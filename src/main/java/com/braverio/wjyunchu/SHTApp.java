package com.braverio.wjyunchu;

import android.app.Application;

/**
 * The application. Its static members are what the screens share: add each one when a file
 * that reads it comes into the build.
 */
public class SHTApp extends Application {

    private static SHTApp instance;

    public static SHTApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The UI-text lookup, keyed by the Chinese text. No other language is loaded, so the text
     * comes back as it is.
     */
    public static String getForeign(String zhText) {
        return zhText;
    }
}
