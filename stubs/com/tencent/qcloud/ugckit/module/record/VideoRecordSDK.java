// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.module.record): the kit's driver of
// the one TXUGCRecord (the stand-in). initSDK takes the recorder; startRecord, pauseRecord and
// stopRecord pass on to it and keep the state (STATE_STOP until recording starts, and again once
// stopped or released). initRecordDraft posts, on the main looper, the parts left from a recording
// that was never made into a video: onDraftProgress with the time at the end of each part, then
// onDraftTotal. updateAspectRatio passes UGCKitRecordConfig's ratio on to the recorder.
// setVideoRecordListener sets the recorder's listener (null drops the screen's listener).
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.util.List;

public class VideoRecordSDK {
    public static final int STATE_START = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_PAUSE = 3;

    private static VideoRecordSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXUGCRecord recorder;
    private OnRestoreDraftListener restoreDraftListener;
    private int state = STATE_STOP;

    /** Told about a draft restored by initRecordDraft. */
    public interface OnRestoreDraftListener {
        void onDraftProgress(long duration);

        void onDraftTotal(long duration);
    }

    /** The recorder's callbacks, as VideoRecordSDK hands them on. */
    public interface OnVideoRecordListener extends TXRecordCommon.ITXVideoRecordListener {
    }

    private VideoRecordSDK() {
    }

    public static synchronized VideoRecordSDK getInstance() {
        if (instance == null) {
            instance = new VideoRecordSDK();
        }
        return instance;
    }

    public void initSDK() {
        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(UGCKit.getAppContext());
        }
        state = STATE_STOP;
    }

    /** The recorder after initSDK, null before it or after releaseRecord. */
    public TXUGCRecord getRecorder() {
        return recorder;
    }

    public void initRecordDraft(Context context) {
        final TXUGCRecord r = recorder != null ? recorder : TXUGCRecord.getInstance(context);
        final List<Long> parts = r.getPartDurations();
        if (parts.isEmpty()) {
            return;
        }
        mainHandler.post(() -> {
            OnRestoreDraftListener l = restoreDraftListener;
            if (l == null) {
                return;
            }
            long total = 0;
            for (Long part : parts) {
                total += part;
                l.onDraftProgress(total);
            }
            l.onDraftTotal(total);
        });
    }

    public void setOnRestoreDraftListener(OnRestoreDraftListener listener) {
        restoreDraftListener = listener;
    }

    public void setVideoRecordListener(OnVideoRecordListener listener) {
        TXUGCRecord r = recorder != null ? recorder : TXUGCRecord.getInstance(UGCKit.getAppContext());
        r.setVideoRecordListener(listener);
    }

    public void updateAspectRatio() {
        if (recorder != null) {
            recorder.setAspectRatio(UGCKitRecordConfig.getInstance().mAspectRatio);
        }
    }

    public void startRecord() {
        if (recorder != null && recorder.startRecord() == 0) {
            state = STATE_START;
        }
    }

    public void pauseRecord() {
        if (recorder != null && state == STATE_START && recorder.pauseRecord() == 0) {
            state = STATE_PAUSE;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            recorder.stopRecord();
        }
        state = STATE_STOP;
    }

    /** STATE_STOP also once the recorder stopped by itself (the maximum duration was reached). */
    public int getRecordState() {
        if (state == STATE_START && (recorder == null || !recorder.isRecording())) {
            state = STATE_STOP;
        }
        return state;
    }

    public void deleteAllParts() {
        if (recorder != null) {
            recorder.deleteAllParts();
        }
        state = STATE_STOP;
    }

    /** Ends the preview (and any recording; its part is kept as a draft) and lets go of the recorder. */
    public void releaseRecord() {
        if (recorder != null) {
            recorder.stopCameraPreview();
            recorder = null;
        }
        restoreDraftListener = null;
        state = STATE_STOP;
    }
}
