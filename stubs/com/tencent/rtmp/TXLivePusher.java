// Stand-in for the Tencent LiteAV SDK's TXLivePusher (com.tencent.rtmp), which drives the camera and
// pushes a live stream to a streaming server. Neither exists here: startCameraPreview only keeps the
// preview's view (the TXCloudVideoView stays dark), and startPusher "pushes" to the URL it is given:
// it returns 0 for an rtmp:// or http(s):// URL and then tells the push listener, on the main
// looper, that the connection is made (PUSH_EVT_CONNECT_SUCC) and the push has begun
// (PUSH_EVT_PUSH_BEGIN), unless the push is stopped first; any other URL gives ERR_INVALID_URL and
// no events. The camera side, the mirror, the beauty and filter settings change nothing. snapshot
// hands back a dark bitmap of the preview's size on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    /** startPusher's result for a missing or unsupported URL. */
    public static final int ERR_INVALID_URL = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private ITXLivePushListener pushListener;
    private TXCloudVideoView previewView;
    private boolean pushing;
    private int pushCount;

    public TXLivePusher(Context context) {
        // Nothing here needs the context: there is no camera or network to open.
    }

    /** Called back with a frame of the preview. */
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    /** Called back for each camera frame to process it; there are no frames here, so never called. */
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (clearLastFrame) {
            previewView = null;
        }
    }

    public void setMirror(boolean mirror) {
    }

    public int startPusher(String url) {
        String u = url == null ? "" : url.trim().toLowerCase(java.util.Locale.ROOT);
        if (!(u.startsWith("rtmp://") || u.startsWith("http://") || u.startsWith("https://"))
                || u.indexOf("://") + 3 >= u.length()) {
            return ERR_INVALID_URL;
        }
        pushing = true;
        final int push = ++pushCount;
        final String target = url.trim();
        mainHandler.post(() -> sendEvent(push, TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "connected to " + target));
        mainHandler.post(() -> sendEvent(push, TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begins"));
        return 0;
    }

    private void sendEvent(int push, int event, String message) {
        ITXLivePushListener listener = pushListener;
        if (!pushing || push != pushCount || listener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_DESCRIPTION, message);
        listener.onPushEvent(event, bundle);
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        return true;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setFilter(Bitmap bmp) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void switchCamera() {
    }

    public void snapshot(final ITXSnapshotListener listener) {
        if (listener == null) {
            return;
        }
        int w = previewView != null && previewView.getWidth() > 0 ? previewView.getWidth() : 1;
        int h = previewView != null && previewView.getHeight() > 0 ? previewView.getHeight() : 1;
        final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(0x12, 0x12, 0x12));
        mainHandler.post(() -> listener.onSnapshot(bmp));
    }

    /** No background music is ever played here; returns true. */
    public boolean stopBGM() {
        return true;
    }

    /** No screen capture is ever started here. */
    public void stopScreenCapture() {
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }
}
