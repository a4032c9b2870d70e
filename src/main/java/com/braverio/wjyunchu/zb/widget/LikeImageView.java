package com.braverio.wjyunchu.zb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The like (heart) button of a short-video row: start() shows it liked with a short pop, stop()
 * shows it not liked.
 */
public class LikeImageView extends AppCompatImageView {

    public LikeImageView(Context context) {
        super(context);
    }

    public LikeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setSelected(true);
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public void stop() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        setSelected(false);
    }
}
