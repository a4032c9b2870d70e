// Stand-in for MultiType-FilePicker's FileFilter (com.vincent.filepicker.filter), which no registry
// serves: finds the device's videos through the platform's MediaStore (it needs the media read
// permission; without it, or without a media store, the list is empty). The result comes on the
// main looper: the first directory holds every video, newest first, followed by one directory per
// folder in the same order.
package com.vincent.filepicker.filter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.vincent.filepicker.filter.callback.FilterResultCallback;
import com.vincent.filepicker.filter.entity.Directory;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileFilter {
    private FileFilter() {
    }

    public static void getVideos(FragmentActivity activity, final FilterResultCallback<VideoFile> callback) {
        final List<Directory<VideoFile>> directories = activity == null ? new ArrayList<>() : queryVideos(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null && (activity == null || !activity.isDestroyed())) {
                callback.onResult(directories);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static List<Directory<VideoFile>> queryVideos(FragmentActivity activity) {
        List<Directory<VideoFile>> result = new ArrayList<>();
        Directory<VideoFile> all = new Directory<>();
        Map<String, Directory<VideoFile>> buckets = new LinkedHashMap<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Video.Media.DATA};
        try (Cursor c = activity.getContentResolver().query(uri, columns, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (c != null) {
                while (c.moveToNext()) {
                    String path = c.getString(0);
                    if (path == null || path.isEmpty()) {
                        continue;
                    }
                    VideoFile file = new VideoFile(path);
                    all.getFiles().add(file);
                    File parent = new File(path).getParentFile();
                    String folder = parent == null ? "" : parent.getAbsolutePath();
                    Directory<VideoFile> dir = buckets.get(folder);
                    if (dir == null) {
                        dir = new Directory<>();
                        buckets.put(folder, dir);
                    }
                    dir.getFiles().add(file);
                }
            }
        } catch (RuntimeException e) {
            // No permission or no media store: no videos.
        }
        if (!all.getFiles().isEmpty()) {
            result.add(all);
            result.addAll(buckets.values());
        }
        return result;
    }
}
