// Stand-in for MultiType-FilePicker's Directory (com.vincent.filepicker.filter.entity), which no
// registry serves: a group of media files (a folder, or all of them).
package com.vincent.filepicker.filter.entity;

import java.util.ArrayList;
import java.util.List;

public class Directory<T> {
    private final List<T> files = new ArrayList<>();

    public List<T> getFiles() {
        return files;
    }
}
