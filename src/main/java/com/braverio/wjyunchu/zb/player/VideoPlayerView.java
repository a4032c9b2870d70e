package com.braverio.wjyunchu.zb.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The replay/clip player of the single-video screen. By default the video fills the view; after
 * {@link #adaptToWidth()} it is as wide as the view, as tall as its aspect ratio makes it (the
 * thumbnail's, or 16:9 while there is none) and centred vertically, with black above and below.
 */
public class VideoPlayerView extends GSYBaseVideoPlayer {

    private static final float DEFAULT_ASPECT = 16f / 9f;

    private boolean mAdaptToWidth;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fits the video to the view's width instead of filling the view. */
    public void adaptToWidth() {
        mAdaptToWidth = true;
        setBackgroundColor(Color.BLACK);
        if (mThumbImageView instanceof ImageView) {
            ((ImageView) mThumbImageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdaptToWidth) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width / videoAspect());
            LayoutParams lp = (LayoutParams) mTextureViewContainer.getLayoutParams();
            // Changed in place: the measure below reads them.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = height;
            lp.gravity = Gravity.CENTER_VERTICAL;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Width over height of what is shown: the thumbnail's picture if it has one, else 16:9. */
    private float videoAspect() {
        if (mThumbImageView instanceof ImageView) {
            Drawable d = ((ImageView) mThumbImageView).getDrawable();
            if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                return (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            }
        }
        return DEFAULT_ASPECT;
    }
}
