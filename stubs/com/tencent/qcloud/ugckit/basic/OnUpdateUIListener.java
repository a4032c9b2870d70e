// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.basic): what ProcessKit (the
// stand-in) reports about processing a video, on the main looper.
package com.tencent.qcloud.ugckit.basic;

public interface OnUpdateUIListener {
    /** From 0 to 1. */
    void onUIProgress(float progress);

    /** errCode 0 when the video was processed. */
    void onUIComplete(int errCode, String msg);

    void onUICancel();
}
