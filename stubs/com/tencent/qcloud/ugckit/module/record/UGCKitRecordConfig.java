// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.module.record): the recording
// settings shared by the record screen and VideoRecordSDK (the stand-in). Durations are in ms; the
// minimum is the 3 s the record screen's "too short" message names. clear() puts the defaults back.
package com.tencent.qcloud.ugckit.module.record;

public class UGCKitRecordConfig {
    private static final int DEFAULT_MIN_DURATION = 3000;
    private static final int DEFAULT_MAX_DURATION = 16000;
    private static UGCKitRecordConfig instance;

    public int mMinDuration = DEFAULT_MIN_DURATION;
    public int mMaxDuration = DEFAULT_MAX_DURATION;
    /** 0, 1 and 2 stand for 9:16, 3:4 and 1:1. */
    public int mAspectRatio = 0;

    private UGCKitRecordConfig() {
    }

    public static synchronized UGCKitRecordConfig getInstance() {
        if (instance == null) {
            instance = new UGCKitRecordConfig();
        }
        return instance;
    }

    public void clear() {
        mMinDuration = DEFAULT_MIN_DURATION;
        mMaxDuration = DEFAULT_MAX_DURATION;
        mAspectRatio = 0;
    }
}
