package com.braverio.wjyunchu.util;

import android.content.Context;

import java.io.File;

/**
 * The app's image cache: the pictures kept in the "wjyunchu" folder of the storage
 * (FileHelper.getSDPath()), and the memory cache of the shared image loader.
 */
public class ImageLoader {

    private final File cacheDir;

    public ImageLoader(Context context, boolean isRound) {
        cacheDir = new File(FileHelper.getSDPath() + "/wjyunchu");
    }

    /** Deletes the cached pictures in memory and on storage. */
    public void clearCache() {
        com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (uil.isInited()) {
            uil.clearMemoryCache();
        }
        delete(cacheDir);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
