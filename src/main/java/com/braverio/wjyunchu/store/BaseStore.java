/*
 * Wraps one private preferences file, named by the subclass. Getters read stored values, while
 * putters only stage changes in a single shared editor until commit() writes them synchronously.
 */
package com.braverio.wjyunchu.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file: typed getters with defaults, putters, and commit() to write
 * what was put.
 */
public abstract class BaseStore {

    private final SharedPreferences preferences;
    /**
     * One editor serves the object's whole lifetime, so puts from different callers pile up until
     * the next commit.
     */
    private final SharedPreferences.Editor editor;

    protected BaseStore(Context context, String name) {
        // The application context keeps the store from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    /**
     * Writes every staged put on the calling thread and returns whether it worked. Until then,
     * getters don't see the puts.
     */
    public boolean commit() {
        return editor.commit();
    }
}
