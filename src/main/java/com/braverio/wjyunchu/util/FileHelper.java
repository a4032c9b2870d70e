package com.braverio.wjyunchu.util;

import android.os.Environment;

/** Where the app keeps its files: the external storage when it is mounted. */
public class FileHelper {

    /** The external storage's root, or the data directory when no external storage is mounted. */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }
}
