package com.braverio.wjyunchu.util;

import android.os.Environment;

import com.braverio.wjyunchu.SHTApp;

/** Where the app keeps its files: the external storage when it is mounted. */
public class FileHelper {

    /** The external storage's root, or the app's files directory when none is mounted. */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return SHTApp.getInstance().getFilesDir().getAbsolutePath();
    }
}
