// Stand-in for the Tencent LiteAV SDK's TXCloudVideoView (com.tencent.rtmp.ui), the view the camera
// preview of the live pusher and the short-video recorder is drawn into. No camera here: it is a
// plain FrameLayout showing nothing but a dark background. The log overlay and render mode settings
// are kept and change nothing on screen; onDestroy has nothing to release.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean logShown;
    private int renderMode;
    private final float[] logMargin = new float[4];

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x12, 0x12, 0x12));
    }

    /** Margins of the (never drawn) debug log overlay, in the order left, right, top, bottom. */
    public void setLogMargin(float left, float right, float top, float bottom) {
        logMargin[0] = left;
        logMargin[1] = right;
        logMargin[2] = top;
        logMargin[3] = bottom;
    }

    public void showLog(boolean show) {
        logShown = show;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void onDestroy() {
    }
}
