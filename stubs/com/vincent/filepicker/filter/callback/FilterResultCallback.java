// Stand-in for MultiType-FilePicker's FilterResultCallback (com.vincent.filepicker.filter.callback),
// which no registry serves: receives the media files FileFilter found, grouped in directories.
package com.vincent.filepicker.filter.callback;

import com.vincent.filepicker.filter.entity.Directory;

import java.util.List;

public interface FilterResultCallback<T> {
    void onResult(List<Directory<T>> directories);
}
