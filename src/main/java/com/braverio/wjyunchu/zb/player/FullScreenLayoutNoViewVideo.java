package com.braverio.wjyunchu.zb.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The live room's player: fills its row and shows no controls of its own (the room draws its own
 * buttons over it). The cover ({@link #imgCoverView}) sits in the thumbnail layer, which shows
 * before playback starts, after it ends and on errors.
 * <p>
 * LIVETYPE says what is played: {@link #LIVE_TYPE_LIVE} a live stream, which a tap cannot pause,
 * or {@link #LIVE_TYPE_REPLAY} a recorded replay, which a tap pauses and resumes (when touch is on)
 * and which starts again at its end when looping. Every state change is reported to the
 * {@link ControllerCallBack} with the player's state constant (7, CURRENT_STATE_ERROR, when the
 * stream fails); a double tap reports onDigger with the play tag.
 */
public class FullScreenLayoutNoViewVideo extends GSYBaseVideoPlayer {

    public static final int LIVE_TYPE_LIVE = 1;
    public static final int LIVE_TYPE_REPLAY = 2;

    /** The cover image, in the thumbnail layer; loadCoverImage fills it. */
    public ImageView imgCoverView;

    private int mLiveType = LIVE_TYPE_LIVE;
    private ControllerCallBack mCallBack;

    public interface ControllerCallBack {
        /** The player went into this state (a GSYBaseVideoPlayer CURRENT_STATE_ constant). */
        void playAndPause(int status);

        /** A double tap on the video; id is the play tag. */
        void onDigger(String id);
    }

    public FullScreenLayoutNoViewVideo(Context context) {
        this(context, null);
    }

    public FullScreenLayoutNoViewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        imgCoverView = new ImageView(context);
        imgCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(imgCoverView);

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTapVideo();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCallBack != null) {
                    mCallBack.onDigger(mPlayTag);
                }
                return true;
            }
        });
        mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /** Loads the cover from url into imgCoverView; placeholderRes shows until it arrives. */
    public void loadCoverImage(String url, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            imgCoverView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .centerCrop()
                .into(imgCoverView);
    }

    /** 1 a live stream, 2 a replay. */
    public void setLIVETYPE(int liveType) {
        mLiveType = liveType;
    }

    public void setCallBack(ControllerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Pauses as {@link #onVideoPause()}; with showCover the thumbnail layer (the cover) is put over
     * the paused frame, so a row that is not the one on screen shows its cover.
     */
    public void onVideoPause(boolean showCover) {
        onVideoPause();
        if (showCover) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    /** The stream ended: a looping replay starts again, anything else stays at its end. */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (mLooping && mLiveType == LIVE_TYPE_REPLAY) {
            startPlayLogic();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (mCallBack != null) {
            mCallBack.playAndPause(state);
        }
    }

    /** A single tap: a replay pauses, resumes or starts when touch is on; a live is left alone. */
    private void onTapVideo() {
        if (!mIsTouchWiget || mLiveType == LIVE_TYPE_LIVE) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING
                && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            startPlayLogic();
        }
    }
}
