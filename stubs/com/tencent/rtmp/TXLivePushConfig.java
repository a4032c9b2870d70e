// Stand-in for the Tencent LiteAV SDK's TXLivePushConfig (com.tencent.rtmp), the settings of a live
// stream push. It only keeps the values it is given.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * TXLivePusher.setConfig in these stubs ignores the config it is given, so none of the values kept
 * here changes a preview or a push. The setters store any number, with no range check.
 */
public class TXLivePushConfig {
    boolean highResolutionCapture;
    boolean aec;
    boolean pureAudioPush;
    boolean screenCaptureAutoRotate;
    boolean hardEncoderMainProfile;
    int audioChannels = 1;
    int audioSampleRate = 48000;
    boolean autoAdjustBitrate;
    int maxVideoBitrate;
    int minVideoBitrate;
    int videoFPS = 20;
    int videoResolution;
    boolean videoEncoderXMirror;
    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    boolean frontCamera = true;
    boolean touchFocus = true;
    int hardwareAcceleration;
    int pauseTime = 300;
    int pauseFps = 5;
    int pauseFlag;
    Bitmap pauseImg;

    public TXLivePushConfig() {
    }

    public void enableHighResolutionCaptureMode(boolean enable) {
        highResolutionCapture = enable;
    }

    public void enableAEC(boolean enable) {
        aec = enable;
    }

    public void enablePureAudioPush(boolean enable) {
        pureAudioPush = enable;
    }

    public void enableScreenCaptureAutoRotate(boolean enable) {
        screenCaptureAutoRotate = enable;
    }

    public void enableVideoHardEncoderMainProfile(boolean enable) {
        hardEncoderMainProfile = enable;
    }

    public void setAudioChannels(int channels) {
        audioChannels = channels;
    }

    public void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setMaxVideoBitrate(int kbps) {
        maxVideoBitrate = kbps;
    }

    public void setMinVideoBitrate(int kbps) {
        minVideoBitrate = kbps;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoEncoderXMirror(boolean mirror) {
        videoEncoderXMirror = mirror;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    /** How long (ms) and at what frame rate the pause image is sent while pushing is paused. */
    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    /** The image sent while pushing is paused; null clears it. */
    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }
}
