package com.braverio.wjyunchu.zb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A live room's overlay that the viewer can slide away ("clear the screen") to watch the bare
 * video. The views handed to {@link #addClearViews} move with a horizontal slide in the set
 * {@link SlideDirection}; let go past a third of the width (or flung that way) they leave the
 * screen, otherwise they come back. A slide the other way brings cleared views back. Taps still
 * reach the children; with no clear views the layout takes no slide, so the drags go to its
 * parents.
 */
public class ClearScreenLayout extends RelativeLayout {

    private static final long ANIM_DURATION = 250;

    private final List<View> mClearViews = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;

    private SlideDirection mSlideDirection = SlideDirection.RIGHT;
    private OnSlideClearListener mOnSlideListener;

    /** Whether the clear views are off screen (or on their way there). */
    private boolean mCleared;
    /** Where the clear views are: 0 in place, ±width cleared. */
    private float mOffset;
    private float mDownX;
    private float mDownY;
    private float mOffsetAtDown;
    private boolean mSliding;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;
    /** A touch stopped the clear or restore animation; it goes on if no slide follows. */
    private boolean mAnimInterrupted;

    public interface OnSlideClearListener {
        /** The clear views have left the screen. */
        void onCleared();

        /** A slide has begun. */
        void onBeginSliding();

        /** The clear views are back in place. */
        void onRestored();
    }

    public ClearScreenLayout(Context context) {
        this(context, null);
    }

    public ClearScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setSlideDirection(SlideDirection direction) {
        mSlideDirection = direction;
    }

    public void setOnSlideListener(OnSlideClearListener listener) {
        mOnSlideListener = listener;
    }

    /** Views that leave with the slide; a view already added is not added again. */
    public void addClearViews(View... views) {
        for (View view : views) {
            if (view != null && !mClearViews.contains(view)) {
                mClearViews.add(view);
                view.setTranslationX(mOffset);
            }
        }
    }

    /** Puts every clear view back in place and forgets them: nothing slides any more. */
    public void removeAllClearViews() {
        cancelAnimation();
        for (View view : mClearViews) {
            view.setTranslationX(0);
        }
        mClearViews.clear();
        mOffset = 0;
        mCleared = false;
        mSliding = false;
    }

    /** Brings the clear views back at once (a new room, the author page closed). */
    public void Restore() {
        cancelAnimation();
        boolean wasCleared = mCleared;
        mSliding = false;
        mCleared = false;
        setOffset(0);
        if (wasCleared && mOnSlideListener != null) {
            mOnSlideListener.onRestored();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mClearViews.isEmpty()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Cleared: the drag back belongs to this layout, not to a parent's gesture.
                if (mCleared) {
                    requestParentDisallowIntercept(true);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                return checkSlideStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                resumeInterruptedAnimation();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mClearViews.isEmpty()) {
            return super.onTouchEvent(ev);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                if (mCleared) {
                    requestParentDisallowIntercept(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mSliding) {
                    checkSlideStart(ev);
                }
                if (mSliding) {
                    setOffset(clamp(mOffsetAtDown + ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mSliding) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    settle(mVelocityTracker.getXVelocity());
                }
                mSliding = false;
                recycleVelocityTracker();
                resumeInterruptedAnimation();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    settle(0);
                }
                mSliding = false;
                recycleVelocityTracker();
                resumeInterruptedAnimation();
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        boolean running = mAnimator != null || mAnimInterrupted;
        cancelAnimation();
        mAnimInterrupted = running;
        mDownX = ev.getX();
        mDownY = ev.getY();
        mOffsetAtDown = mOffset;
        mSliding = false;
        recycleVelocityTracker();
        trackVelocity(ev);
    }

    private void resumeInterruptedAnimation() {
        if (mAnimInterrupted) {
            mAnimInterrupted = false;
            int clearSign = mSlideDirection == SlideDirection.RIGHT ? 1 : -1;
            animateTo(mCleared ? clearSign * getWidth() : 0, mCleared);
        }
    }

    /**
     * Starts a slide when the finger has gone past the slop, more sideways than up or down, the
     * way that clears (or, cleared, the way back). A mostly vertical move on a cleared screen
     * hands the gesture back to the parents (the room list pages up and down).
     */
    private boolean checkSlideStart(MotionEvent ev) {
        if (mSliding) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            int clearSign = mSlideDirection == SlideDirection.RIGHT ? 1 : -1;
            int wanted = mCleared ? -clearSign : clearSign;
            if (Math.signum(dx) == wanted) {
                mSliding = true;
                // The slop is not a jump: the views follow from where the finger is now.
                mDownX = ev.getX();
                requestParentDisallowIntercept(true);
                if (mOnSlideListener != null) {
                    mOnSlideListener.onBeginSliding();
                }
                return true;
            }
        } else if (mCleared && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            requestParentDisallowIntercept(false);
        }
        return false;
    }

    /** Lets go: clears past a third of the width or on a fling that way, else goes back. */
    private void settle(float xVelocity) {
        int width = getWidth();
        int clearSign = mSlideDirection == SlideDirection.RIGHT ? 1 : -1;
        boolean clear;
        if (Math.abs(xVelocity) > mMinFlingVelocity) {
            clear = Math.signum(xVelocity) == clearSign;
        } else {
            clear = Math.abs(mOffset) > width / 3f;
        }
        animateTo(clear ? clearSign * width : 0, clear);
    }

    private void animateTo(float target, final boolean clear) {
        cancelAnimation();
        mCleared = clear;
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (cancelled || mOnSlideListener == null) {
                    return;
                }
                if (clear) {
                    mOnSlideListener.onCleared();
                } else {
                    mOnSlideListener.onRestored();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        mAnimInterrupted = false;
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private float clamp(float offset) {
        int width = getWidth();
        if (mSlideDirection == SlideDirection.RIGHT) {
            return Math.max(0, Math.min(width, offset));
        }
        return Math.max(-width, Math.min(0, offset));
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (View view : mClearViews) {
            view.setTranslationX(offset);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
