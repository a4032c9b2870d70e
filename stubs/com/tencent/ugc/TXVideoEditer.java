// Stand-in for the Tencent UGC SDK's video editor (com.tencent.ugc), the object UGCKit's
// VideoEditerSDK.getEditer() returns. Nothing is decoded here: it keeps the video path it is given.
package com.tencent.ugc;

import java.io.File;

public class TXVideoEditer {
    private String videoPath;

    /** Returns 0 when the file exists, else -1 (the path is kept either way). */
    public int setVideoPath(String path) {
        videoPath = path;
        return path != null && new File(path).isFile() ? 0 : -1;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
