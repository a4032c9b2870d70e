// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.module): preprocessing of the video
// set on VideoEditerSDK's editor before editing. Nothing is decoded: startProcess reports progress
// 0.1, 0.2 ... 1.0 every 50 ms on the main looper, then onUIComplete(0, ...) when the editor's file
// exists and the cut range is not empty, else onUIComplete(-1, <why>). stopProcess stops it and
// sends onUICancel.
package com.tencent.qcloud.ugckit.module;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.ugckit.basic.OnUpdateUIListener;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;

public class ProcessKit {
    private static final long STEP_MS = 50;
    private static ProcessKit instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnUpdateUIListener listener;
    private boolean running;
    private int step;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step++;
            if (listener != null) {
                listener.onUIProgress(step / 10f);
            }
            if (step < 10) {
                mainHandler.postDelayed(this, STEP_MS);
                return;
            }
            running = false;
            String problem = check();
            if (listener != null) {
                listener.onUIComplete(problem == null ? 0 : -1, problem == null ? "process ok" : problem);
            }
        }
    };

    private ProcessKit() {
    }

    public static synchronized ProcessKit getInstance() {
        if (instance == null) {
            instance = new ProcessKit();
        }
        return instance;
    }

    public void setOnUpdateUIListener(OnUpdateUIListener listener) {
        this.listener = listener;
    }

    public void startProcess() {
        mainHandler.removeCallbacks(next);
        running = true;
        step = 0;
        mainHandler.postDelayed(next, STEP_MS);
    }

    public void stopProcess() {
        if (!running) {
            return;
        }
        running = false;
        mainHandler.removeCallbacks(next);
        if (listener != null) {
            listener.onUICancel();
        }
    }

    private static String check() {
        VideoEditerSDK sdk = VideoEditerSDK.getInstance();
        TXVideoEditer editer = sdk.getEditer();
        if (editer == null || editer.getVideoPath() == null || !new File(editer.getVideoPath()).isFile()) {
            return "no video to process";
        }
        if (sdk.getCutterEndTime() <= sdk.getCutterStartTime()) {
            return "the video is empty";
        }
        return null;
    }
}
