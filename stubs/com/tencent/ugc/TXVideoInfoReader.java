// Stand-in for the Tencent UGC SDK's TXVideoInfoReader (com.tencent.ugc): reads a video file's
// length. A file written by the stand-in TXUGCRecord carries its length in its own bytes
// ("duration=<ms>"), which is read first; any other file is asked of the platform's
// MediaMetadataRetriever. A missing file, or one neither way can read, gives null.
package com.tencent.ugc;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TXVideoInfoReader {
    private static TXVideoInfoReader instance;
    private static final Pattern DURATION = Pattern.compile("duration=(\\d+)");

    private TXVideoInfoReader() {
    }

    public static synchronized TXVideoInfoReader getInstance(Context context) {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Long duration = readOwnDuration(file);
        if (duration == null) {
            duration = readPlatformDuration(path);
        }
        if (duration == null) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.duration = duration;
        info.fileSize = file.length();
        return info;
    }

    private static Long readOwnDuration(File file) {
        byte[] head = new byte[(int) Math.min(file.length(), 512)];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = in.read(head);
            if (n <= 0) {
                return null;
            }
            Matcher m = DURATION.matcher(new String(head, 0, n, StandardCharsets.ISO_8859_1));
            return m.find() ? Long.parseLong(m.group(1)) : null;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    private static Long readPlatformDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? null : Long.parseLong(value);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
