// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.module.effect): the kit's holder of
// the one video editor, the video's information and the cut range. Nothing is decoded: it keeps
// what it is given, for ProcessKit (the stand-in) to read.
package com.tencent.qcloud.ugckit.module.effect;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

public class VideoEditerSDK {
    private static VideoEditerSDK instance;
    private TXVideoEditer editer;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private long cutterStartTime;
    private long cutterEndTime;

    private VideoEditerSDK() {
    }

    public static synchronized VideoEditerSDK getInstance() {
        if (instance == null) {
            instance = new VideoEditerSDK();
        }
        return instance;
    }

    /** A fresh editor, and no video information or cut range. */
    public void initSDK() {
        editer = new TXVideoEditer();
        videoInfo = null;
        cutterStartTime = 0;
        cutterEndTime = 0;
    }

    /** The editor made by initSDK (null before it). */
    public TXVideoEditer getEditer() {
        return editer;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        videoInfo = info;
    }

    /** The part of the video kept, in ms from its start. */
    public void setCutterStartTime(long startTime, long endTime) {
        cutterStartTime = startTime;
        cutterEndTime = endTime;
    }

    public long getCutterStartTime() {
        return cutterStartTime;
    }

    public long getCutterEndTime() {
        return cutterEndTime;
    }
}
