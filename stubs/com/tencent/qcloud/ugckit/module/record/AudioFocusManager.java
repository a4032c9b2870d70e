// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.module.record): asks the platform's
// AudioManager for audio focus while recording, gives it back when the recorder is released, and
// tells its listener when another app takes it.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qcloud.ugckit.UGCKit;

/**
 * Any loss of focus reaches the listener, including transient and duckable losses, but a regain
 * never does. When UGCKit gives no app context, requesting and abandoning focus both do nothing.
 */
public class AudioFocusManager {
    private static AudioFocusManager instance;
    private OnAudioFocusListener listener;

    public interface OnAudioFocusListener {
        void onAudioFocusChange();
    }

    private final AudioManager.OnAudioFocusChangeListener platformListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (listener != null) {
                listener.onAudioFocusChange();
            }
        }
    };

    private AudioFocusManager() {
    }

    public static synchronized AudioFocusManager getInstance() {
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    public void setAudioFocusListener(OnAudioFocusListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void requestAudioFocus() {
        Context context = UGCKit.getAppContext();
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(platformListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @SuppressWarnings("deprecation")
    public void abandonAudioFocus() {
        Context context = UGCKit.getAppContext();
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(platformListener);
        }
    }
}
