/*
 * Reads and writes strings in one private SharedPreferences file. Every call fetches the
 * preferences again through getPreferences, which uses the context from init if init has run and
 * otherwise SHTApp.getInstance(). It throws IllegalStateException when neither context is
 * available.
 */
package com.myutilslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.braverio.wjyunchu.SHTApp;

/**
 * SharedPreferences 工具，所有值存在同一个文件 "config" 里。
 * The context comes from init(Context) when it was called, otherwise from SHTApp.getInstance().
 */
public class PrefUtils {
    private static final String PREF_NAME = "config";
    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so no Activity is held in this static field.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        Context context = sContext != null ? sContext : SHTApp.getInstance();
        if (context == null) {
            throw new IllegalStateException("PrefUtils used before the application was created");
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value at once.
        getPreferences().edit().putString(key, value).apply();
    }
}
