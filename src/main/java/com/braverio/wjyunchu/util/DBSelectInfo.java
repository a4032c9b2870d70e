/*
 * Keeps search words in a SQLite table, one row per word and kind, with "kind" telling the global
 * list from the KD list. Adding a word first deletes the same word of the same kind and then
 * inserts it. Its new, larger id puts it first, because list reads rows by id descending. Clearing
 * one kind leaves the other's rows.
 */
package com.braverio.wjyunchu.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local search history, newest first, one row per word: the global search's and the shop
 * search's (KD) are kept apart.
 */
public class DBSelectInfo extends SQLiteOpenHelper {

    private static final String KIND_ALL = "all";
    private static final String KIND_KD = "kd";

    public DBSelectInfo(Context context) {
        // Database version 1; onCreate runs only when the file does not yet exist.
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, word TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertHistorySearch(String word) {
        insert(KIND_ALL, word);
    }

    public List<String> getHistorySearchList() {
        return list(KIND_ALL);
    }

    public void deleteHistorySearch() {
        getWritableDatabase().delete("history", "kind = ?", new String[]{KIND_ALL});
    }

    public void insertHistorySearchForKD(String word) {
        insert(KIND_KD, word);
    }

    public List<String> getHistorySearchListForKD() {
        return list(KIND_KD);
    }

    public void deleteHistorySearchKD() {
        getWritableDatabase().delete("history", "kind = ?", new String[]{KIND_KD});
    }

    private void insert(String kind, String word) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting before inserting keeps one row per word: adding "a", then "b", then "a" again
        // lists "a", "b".
        db.delete("history", "kind = ? AND word = ?", new String[]{kind, word});
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("word", word);
        db.insert("history", null, values);
    }

    private List<String> list(String kind) {
        List<String> words = new ArrayList<>();
        // Try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = getReadableDatabase().query("history", new String[]{"word"}, "kind = ?",
                new String[]{kind}, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        return words;
    }
}
