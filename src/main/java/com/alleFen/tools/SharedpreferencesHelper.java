/*
 * Wraps the private SharedPreferences file named APP in a lazily created singleton. init must run
 * before any read or write, because the preferences and editor stay null until then. Reads return
 * an empty string or 0 when a key is missing.
 */
package com.alleFen.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedpreferencesHelper {

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    private Context applicationContext;

    private SharedpreferencesHelper() {
    }

    public static SharedpreferencesHelper getInstance() {

        // The holder class loads on the first call, and class initialisation creates exactly one
        // instance.
        return SingletonHolder._INSTANCE;
    }

    /**
     * SharedPreferences 进行初始化
     */
    public SharedpreferencesHelper init(Context context) {
        this.applicationContext = context;
        sharedPreferences = applicationContext.getSharedPreferences("APP",
                Context.MODE_PRIVATE);
        // A single editor is kept and reused by every write method.
        editor = sharedPreferences.edit();
        return SingletonHolder._INSTANCE;
    }

    /**
     * SharedPreferences 赋值（写）
     */
    public void write(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.putString(key, value).commit();
    }

    public void write(String key, int value) {
        editor.putInt(key, value).commit();
    }

    /**
     * SharedPreferences 清除
     */
    public void removeAll() {
        // Removes every key in the APP file, not only the keys written through this class.
        editor.clear().commit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    private static class SingletonHolder {
        private static final SharedpreferencesHelper _INSTANCE = new SharedpreferencesHelper();
    }
}
