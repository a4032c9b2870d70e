// Stand-in for MultiType-FilePicker's VideoFile (com.vincent.filepicker.filter.entity), which no
// registry serves: one video from the media store.
package com.vincent.filepicker.filter.entity;

public class VideoFile {
    private final String path;

    public VideoFile(String path) {
        this.path = path;
    }

    /** The file's path on the device. */
    public String getPath() {
        return path;
    }
}
