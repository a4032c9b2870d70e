package com.braverio.wjyunchu.util;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Vertical slides for a bar at the bottom of the screen: in from below its own height, and out
 * down by its height. Both keep their end position.
 */
public class AnimationUtil {

    /**
     * Slides a view up into place from fromYDelta pixels below it.
     */
    public static Animation createInAnimation(Context context, int fromYDelta) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, 0);
        animation.setDuration(duration(context));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Slides a view down by toYDelta pixels, out of sight when that is its height.
     */
    public static Animation createOutAnimation(Context context, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toYDelta);
        animation.setDuration(duration(context));
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    private static long duration(Context context) {
        return context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }
}
