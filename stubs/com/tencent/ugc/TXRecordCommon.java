// Stand-in for the Tencent UGC SDK's TXRecordCommon (com.tencent.ugc): the short-video recorder's
// preview settings, its listener and its result, as the stand-in TXUGCRecord uses them.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public static final int VIDEO_QUALITY_LOW = 0;
    public static final int VIDEO_QUALITY_MEDIUM = 1;
    public static final int VIDEO_QUALITY_HIGH = 2;

    /** onRecordEvent's event when a recording part ends because recording was paused. */
    public static final int EVT_ID_PAUSE = 1;

    /** TXRecordResult.retCode of a recording that produced a file. */
    public static final int RECORD_RESULT_OK = 0;
    /** TXRecordResult.retCode of a stop with nothing recorded, or a file that could not be written. */
    public static final int RECORD_RESULT_FAILED = -1;

    /** Preview and recording settings handed to TXUGCRecord.startCameraSimplePreview. */
    public static class TXUGCSimpleConfig {
        public int videoQuality = VIDEO_QUALITY_MEDIUM;
        public boolean isFront = true;
        /** Milliseconds. */
        public int minDuration = 5000;
        /** Milliseconds; recording stops by itself when the parts reach it. */
        public int maxDuration = 60000;
        public boolean touchFocus = true;
    }

    /** What the recorder reports, always on the main looper. */
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        /** Milliseconds recorded so far, all parts together. */
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
