package com.braverio.wjyunchu.util;

import java.io.File;
import java.text.DecimalFormat;

/** The size of a file or folder, and that size as text. */
public class GetFileSizeUtil {

    /** The bytes of a file, or of every file under a folder; a missing file has 0. */
    public long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Bytes as B, K, M or G with two decimals: 0 gives ".00B", 2048 gives "2.00K". */
    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        }
        return df.format((double) size / 1073741824) + "G";
    }
}
