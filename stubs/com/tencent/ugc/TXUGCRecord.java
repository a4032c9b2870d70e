// Stand-in for the Tencent UGC SDK's TXUGCRecord (com.tencent.ugc), the short-video recorder that
// drives the camera, the microphone and the encoder. None of them exists here. The recorder is one
// per process. startCameraSimplePreview takes the settings and marks the preview as on (the
// TXCloudVideoView stays dark). Recording is counted on the clock: while recording, the listener
// gets onRecordProgress (all parts together, in ms) every 100 ms on the main looper. pauseRecord
// closes the current part and sends onRecordEvent(EVT_ID_PAUSE). stopRecord (or reaching the
// preview's maxDuration) closes it too, writes a small real file (a few bytes of MP4 header carrying
// "duration=<ms>", which the stand-in TXVideoInfoReader reads back) and a small JPEG cover into the
// app's cache dir (cache/TXUGC/), drops the parts, and sends onRecordComplete with retCode 0 and the
// two paths; with nothing recorded, or a file that can't be written, retCode is -1. The parts not
// yet made into a video stay until deleteAllParts (VideoRecordSDK restores them as a draft).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TXUGCRecord {
    private static final long TICK_MS = 100;
    private static TXUGCRecord instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Long> parts = new ArrayList<>();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCSimpleConfig config = new TXRecordCommon.TXUGCSimpleConfig();
    private TXCloudVideoView previewView;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean torchOn;
    private int aspectRatio;
    private boolean recording;
    private long partStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long total = currentDuration();
            if (total >= config.maxDuration) {
                stopRecord();
                return;
            }
            if (listener != null) {
                listener.onRecordProgress(total);
            }
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    private TXUGCRecord(Context context) {
        this.context = context;
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        if (config != null) {
            this.config = config;
            this.frontCamera = config.isFront;
        }
        previewView = view;
        previewing = true;
        return 0;
    }

    /** Ends the preview and any recording in progress (its part is kept). */
    public void stopCameraPreview() {
        if (recording) {
            closePart();
        }
        previewing = false;
        previewView = null;
        torchOn = false;
    }

    /** The torch only works on the back camera: returns whether it is now in the state asked for. */
    public boolean toggleTorch(boolean enable) {
        if (frontCamera && enable) {
            torchOn = false;
            return false;
        }
        torchOn = enable;
        return true;
    }

    public void switchCamera(boolean isFront) {
        frontCamera = isFront;
        if (isFront) {
            torchOn = false;
        }
    }

    /** 0, 1 and 2 stand for 9:16, 3:4 and 1:1; it sets the cover's shape. */
    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    /** Starts (or goes on with) recording: 0, or -1 when there is no preview or the parts are full. */
    public int startRecord() {
        if (!previewing || totalOfParts() >= config.maxDuration) {
            return -1;
        }
        if (!recording) {
            recording = true;
            partStart = SystemClock.uptimeMillis();
            mainHandler.postDelayed(tick, TICK_MS);
        }
        return 0;
    }

    public int pauseRecord() {
        if (!recording) {
            return -1;
        }
        closePart();
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, new Bundle());
            }
        });
        return 0;
    }

    public int stopRecord() {
        if (recording) {
            closePart();
        }
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        long total = Math.min(totalOfParts(), config.maxDuration);
        if (total <= 0) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = "nothing recorded";
        } else {
            try {
                writeFiles(total, result);
                result.retCode = TXRecordCommon.RECORD_RESULT_OK;
                result.descMsg = "record ok";
                parts.clear();
            } catch (IOException e) {
                result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
                result.descMsg = "cannot write the video: " + e.getMessage();
                result.videoPath = null;
                result.coverPath = null;
            }
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRecordComplete(result);
            }
        });
        return 0;
    }

    /** Milliseconds of each part recorded and not yet made into a video, oldest first. */
    public List<Long> getPartDurations() {
        return Collections.unmodifiableList(new ArrayList<>(parts));
    }

    public void deleteAllParts() {
        if (recording) {
            recording = false;
            mainHandler.removeCallbacks(tick);
        }
        parts.clear();
    }

    /** Whether a part is being recorded (VideoRecordSDK asks). */
    public boolean isRecording() {
        return recording;
    }

    private void closePart() {
        recording = false;
        mainHandler.removeCallbacks(tick);
        long part = SystemClock.uptimeMillis() - partStart;
        if (part > 0) {
            parts.add(part);
        }
    }

    private long totalOfParts() {
        long total = 0;
        for (Long p : parts) {
            total += p;
        }
        return total;
    }

    private long currentDuration() {
        return totalOfParts() + (recording ? SystemClock.uptimeMillis() - partStart : 0);
    }

    private void writeFiles(long duration, TXRecordCommon.TXRecordResult result) throws IOException {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "TXUGC");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        String name = "TXUGC_" + System.currentTimeMillis();
        File video = new File(dir, name + ".mp4");
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 0x18});
            out.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[]{0, 0, 2, 0});
            out.write("isommp41".getBytes(StandardCharsets.US_ASCII));
            byte[] note = ("txugc stand-in recording duration=" + duration + " aspect=" + aspectRatio
                    + " front=" + frontCamera).getBytes(StandardCharsets.US_ASCII);
            int size = note.length + 8;
            out.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size});
            out.write("free".getBytes(StandardCharsets.US_ASCII));
            out.write(note);
        }
        result.videoPath = video.getAbsolutePath();
        File cover = new File(dir, name + ".jpg");
        int w = aspectRatio == 2 ? 160 : aspectRatio == 1 ? 120 : 90;
        Bitmap bmp = Bitmap.createBitmap(w, 160, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(0x12, 0x12, 0x12));
        try (OutputStream out = new FileOutputStream(cover)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            bmp.recycle();
        }
        result.coverPath = cover.getAbsolutePath();
    }
}
