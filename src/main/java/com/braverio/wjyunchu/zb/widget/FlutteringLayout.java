/*
 * Floating hearts for a live room: addHeart, once the layout has a size, adds an ImageView at the
 * bottom centre, tinted with a random colour from a resource array, and plays a short scale-up and
 * then a rise along a random cubic curve while it fades out. The running AnimatorSets and the
 * heart views are kept in two lists so clearHearts can cancel and remove them together, and each
 * set's end listener takes out its own entries. A self-reposting Runnable, gated by mAutoRunning,
 * adds hearts at random intervals: startAnimation turns it on and onDestory turns it off.
 * Detaching drops the pending post and the hearts but leaves the flag, so a later attach starts
 * the posts again.
 */
package com.braverio.wjyunchu.zb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braverio.wjyunchu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The live room's floating hearts. {@link #addHeart()} sends one heart of a random colour up from
 * the bottom centre along a random curve, fading out as it rises. {@link #startAnimation()} keeps
 * hearts rising by themselves (other viewers' likes) every 0.6 to 1.4 s while the layout is shown
 * and attached; {@link #onDestory()} stops that and takes away the hearts in flight.
 */
public class FlutteringLayout extends RelativeLayout {

    private static final long RISE_DURATION = 2500;
    private static final long POP_DURATION = 200;
    private static final int AUTO_MIN_DELAY = 600;
    private static final int AUTO_EXTRA_DELAY = 800;

    private final Random mRandom = new Random();
    private final List<Animator> mRunning = new ArrayList<>();
    private final List<View> mHearts = new ArrayList<>();
    private final int[] mColors;
    private final int mHeartSize;
    private boolean mAutoRunning;

    /**
     * The loop keeps reposting while the layout is hidden and only skips the heart, so hearts
     * resume on their own when it is shown again; it ends only once mAutoRunning is false.
     */
    private final Runnable mAutoHeart = new Runnable() {
        @Override
        public void run() {
            if (!mAutoRunning) {
                return;
            }
            if (isShown()) {
                addHeart();
            }
            // nextInt(800) gives 0 to 799, so the next heart comes 600 to 1399 ms later.
            postDelayed(this, AUTO_MIN_DELAY + mRandom.nextInt(AUTO_EXTRA_DELAY));
        }
    };

    public FlutteringLayout(Context context) {
        this(context, null);
    }

    public FlutteringLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // addHeart picks from this array with nextInt(length), which needs at least one colour in
        // it; an entry that is not a colour falls back to the default pink.
        TypedArray colors = context.getResources().obtainTypedArray(R.array.zb_flutter_heart_colors);
        mColors = new int[colors.length()];
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = colors.getColor(i, 0xFFFF4D6D);
        }
        colors.recycle();
        mHeartSize = context.getResources().getDimensionPixelSize(R.dimen.zb_flutter_heart_size);
    }

    /** Starts the hearts that rise by themselves. */
    public void startAnimation() {
        if (mAutoRunning) {
            return;
        }
        mAutoRunning = true;
        // Clearing any earlier post first keeps a single chain of posts running.
        removeCallbacks(mAutoHeart);
        postDelayed(mAutoHeart, AUTO_MIN_DELAY);
    }

    /** Stops the hearts that rise by themselves and removes those in flight. */
    public void onDestory() {
        mAutoRunning = false;
        removeCallbacks(mAutoHeart);
        clearHearts();
    }

    /** Sends one heart up. Nothing happens before the layout has a size. */
    public void addHeart() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.zb_flutter_heart);
        heart.setColorFilter(mColors[mRandom.nextInt(mColors.length)]);
        LayoutParams lp = new LayoutParams(mHeartSize, mHeartSize);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        mHearts.add(heart);

        // Translations from the heart's place at the bottom centre.
        float halfRange = Math.max(0, (width - mHeartSize) / 2f);
        float rise = Math.max(0, height - mHeartSize);
        PointF start = new PointF(0, 0);
        PointF end = new PointF(randomX(halfRange), -rise);
        // The first control point sits 20 to 50 % and the second 50 to 80 % of the way up, so the
        // curve keeps climbing while it sways sideways.
        PointF control1 = new PointF(randomX(halfRange), -rise * (0.2f + mRandom.nextFloat() * 0.3f));
        PointF control2 = new PointF(randomX(halfRange), -rise * (0.5f + mRandom.nextFloat() * 0.3f));

        ObjectAnimator popX = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator popY = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(popX, popY);
        pop.setDuration(POP_DURATION);

        ValueAnimator path = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        path.setDuration(RISE_DURATION);
        path.setInterpolator(new AccelerateDecelerateInterpolator());
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                heart.setTranslationX(point.x);
                heart.setTranslationY(point.y);
                heart.setAlpha(1f - animation.getAnimatedFraction());
            }
        });

        final AnimatorSet all = new AnimatorSet();
        all.playSequentially(pop, path);
        // A cancel also ends the set, so this listener removes the heart from both lists and the
        // layout whether it finished or was cleared.
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(all);
                mHearts.remove(heart);
                removeView(heart);
            }
        });
        mRunning.add(all);
        all.start();
    }

    private float randomX(float halfRange) {
        return (mRandom.nextFloat() * 2f - 1f) * halfRange;
    }

    private void clearHearts() {
        // The loop runs over a copy because cancelling fires the end listener, which removes
        // entries from mRunning during the loop.
        for (Animator animator : new ArrayList<>(mRunning)) {
            animator.cancel();
        }
        mRunning.clear();
        for (View heart : new ArrayList<>(mHearts)) {
            removeView(heart);
        }
        mHearts.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending post without clearing mAutoRunning, so the hearts come
        // back here if they were still switched on.
        if (mAutoRunning) {
            removeCallbacks(mAutoHeart);
            postDelayed(mAutoHeart, AUTO_MIN_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoHeart);
        clearHearts();
        super.onDetachedFromWindow();
    }

    /** A point on the cubic curve from start to end through the two control points. */
    private static class BezierEvaluator implements TypeEvaluator<PointF> {
        private final PointF mControl1;
        private final PointF mControl2;

        BezierEvaluator(PointF control1, PointF control2) {
            mControl1 = control1;
            mControl2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            // The standard cubic Bézier terms, with t taken from the interpolator and start always
            // at (0, 0).
            float u = 1 - t;
            float x = u * u * u * start.x + 3 * u * u * t * mControl1.x + 3 * u * t * t * mControl2.x + t * t * t * end.x;
            float y = u * u * u * start.y + 3 * u * u * t * mControl1.y + 3 * u * t * t * mControl2.y + t * t * t * end.y;
            return new PointF(x, y);
        }
    }
}
