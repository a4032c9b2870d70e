/*
 * Draws a round "stop recording" button and can make its ring breathe. The ring breathes only
 * while three things hold at once: the breathing is allowed through setBegAni(true), startAni()
 * has been called, and the view is attached to a window. setBegAni, startAni and
 * onAttachedToWindow each start the animator when the other two conditions are met.
 * setBegAni(false) and detaching both cancel it. The animator writes mBreath and onDraw reads it
 * to size the ring.
 */
package com.braverio.wjyunchu.zb.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.braverio.wjyunchu.R;

/**
 * The short-video recorder's "stop recording" button: a red rounded square inside a ring. When
 * the breathing animation is allowed ({@link #setBegAni(boolean)}) and started
 * ({@link #startAni()}), the ring swells and shrinks once a second while the button is attached.
 */
public class MyRecordButton extends View {

    /**
     * Length of one full swell-and-shrink; each half-cycle runs for half of it (500 ms), and the
     * REVERSE repeat mode plays the other half backwards.
     */
    private static final long BREATH_DURATION = 1000;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mStopRect = new RectF();

    /**
     * Set only by setBegAni; false also resets the ring to full size.
     */
    private boolean mBegAni;
    /**
     * Set by startAni and never cleared here, so the breathing resumes on its own if the view is
     * detached and attached again.
     */
    private boolean mStarted;
    /** The ring's size as a fraction of the largest it can be. */
    private float mBreath = 1f;
    /**
     * Non-null exactly while the breathing runs; startAnimator returns early when it is set, so
     * repeated calls never stack a second animator.
     */
    private ValueAnimator mAnimator;

    public MyRecordButton(Context context) {
        this(context, null);
    }

    public MyRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.zb_record_button_ring));
        mStopPaint.setColor(ContextCompat.getColor(context, R.color.zb_record_button_stop));
        setClickable(true);
    }

    /** Whether the ring may breathe; false stops it. */
    public void setBegAni(boolean begAni) {
        mBegAni = begAni;
        if (!begAni) {
            stopAnimator();
            // Resets to full size, so a cancelled animator does not leave the ring frozen
            // mid-breath.
            mBreath = 1f;
            invalidate();
        } else if (mStarted && isAttachedToWindow()) {
            startAnimator();
        }
    }

    /** Starts the breathing (when allowed). */
    public void startAni() {
        mStarted = true;
        if (mBegAni && isAttachedToWindow()) {
            startAnimator();
        }
    }

    private void startAnimator() {
        if (mAnimator != null) {
            return;
        }
        // The ring's radius factor goes 1 → 0.8 and back, forever, until stopAnimator cancels it.
        mAnimator = ValueAnimator.ofFloat(1f, 0.8f);
        mAnimator.setDuration(BREATH_DURATION / 2);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new factor, and invalidate() makes onDraw redraw the ring
                // at that size.
                mBreath = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted && mBegAni) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An INFINITE animator keeps running and calling invalidate() until it is cancelled, so it
        // is stopped when the view leaves the window.
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring fits the shorter side. For a 200×120 view: cx=100, cy=60, max=60, so the ring
        // radius swings between 60 and 48.
        float max = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, max * mBreath, mRingPaint);
        float half = max * 0.4f;
        // Continuing that example: half=24 gives a 48×48 square from (76,36) to (124,84), with
        // corner radius 6. The stop square does not breathe. The RectF is reused on every frame.
        mStopRect.set(cx - half, cy - half, cx + half, cy + half);
        float corner = half * 0.25f;
        canvas.drawRoundRect(mStopRect, corner, corner, mStopPaint);
    }
}
