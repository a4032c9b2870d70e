package com.braverio.wjyunchu.zb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawer container whose one drawer comes in from the right and may be as wide as the whole
 * layout (a platform DrawerLayout always leaves a margin). The drawer is the child laid out with
 * {@code android:layout_gravity="right"} (or "end"); the other children are the content. It opens
 * by {@link #openDrawer(int)} or a drag from the right edge, and closes by
 * {@link #closeDrawer(int)} or a drag back to the right. While it is out the content under it is
 * dimmed with the scrim colour. Listeners hear of the slide (0 closed to 1 open), of the drawer
 * fully open or closed again, and of the drag state ({@link #STATE_IDLE}, {@link #STATE_DRAGGING},
 * {@link #STATE_SETTLING}).
 */
public class FullRightDrawerLayout extends FrameLayout {

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    protected final ViewDragHelper mDragHelper;
    private final List<DrawerListener> mListeners = new ArrayList<>();
    private final Paint mScrimPaint = new Paint();

    private int mScrimColor = DEFAULT_SCRIM_COLOR;
    /** How far the drawer is out: 0 closed, 1 open. */
    private float mOnScreen;
    /** Fully opened (and not closed since). */
    private boolean mOpened;
    private int mDrawerState = STATE_IDLE;

    public FullRightDrawerLayout(Context context) {
        this(context, null);
    }

    public FullRightDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
        // The drawer is drawn last whatever its place among the children.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Slides the drawer in; gravity must name the right-hand drawer (RIGHT, or END left to right). */
    public void openDrawer(int gravity) {
        View drawer = requireDrawer(gravity);
        if (getWidth() == 0) {
            // Not laid out yet: it is laid out open.
            mOnScreen = 1;
            drawer.setVisibility(VISIBLE);
            requestLayout();
            return;
        }
        drawer.setVisibility(VISIBLE);
        if (mDragHelper.smoothSlideViewTo(drawer, getWidth() - drawer.getWidth(), drawer.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            onDrawerSettled(drawer);
        }
    }

    /** Slides the drawer out of sight; gravity as in {@link #openDrawer(int)}. */
    public void closeDrawer(int gravity) {
        View drawer = requireDrawer(gravity);
        if (getWidth() == 0) {
            mOnScreen = 0;
            requestLayout();
            return;
        }
        if (mDragHelper.smoothSlideViewTo(drawer, getWidth(), drawer.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            onDrawerSettled(drawer);
        }
    }

    /** Whether the drawer has come fully out and has not started closing by a call since. */
    public boolean isDrawerOpen(int gravity) {
        return isRightGravity(gravity) && findDrawer() != null && mOpened;
    }

    /** The drawer is at least partly out. */
    protected boolean isDrawerVisible() {
        return mOnScreen > 0;
    }

    /**
     * Hook for subclasses: whether a drag that is not from the edge, dx,dy from where the finger
     * went down at downX,downY, should take the closed drawer out. Here never.
     */
    protected boolean shouldStartOpening(float downX, float downY, float dx, float dy) {
        return false;
    }

    private float mDownX;
    private float mDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = findDrawer();
        if (drawer == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mOnScreen > 0
                && mDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            // A drag inside the open drawer that something in it can scroll is left to that view.
            int dx = Math.round(ev.getX() - mDownX);
            if (dx != 0 && canScrollHorizontally(drawer, -Integer.signum(dx),
                    ev.getX() - drawer.getLeft(), ev.getY() - drawer.getTop())) {
                return false;
            }
        }
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        if (checkOpeningDrag(ev, drawer)) {
            return true;
        }
        return intercept || mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View drawer = findDrawer();
        if (drawer == null) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        checkOpeningDrag(ev, drawer);
        return true;
    }

    /** On a move of a closed drawer's layout, starts dragging the drawer out if the subclass says so. */
    private boolean checkOpeningDrag(MotionEvent ev, View drawer) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mOnScreen == 0 && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
                        && shouldStartOpening(mDownX, mDownY, ev.getX() - mDownX, ev.getY() - mDownY)) {
                    drawer.setVisibility(VISIBLE);
                    mDragHelper.captureChildView(drawer, ev.getPointerId(0));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = findDrawer();
        if (drawer == null) {
            return;
        }
        int width = right - left;
        int childWidth = drawer.getMeasuredWidth();
        int childLeft = width - Math.round(childWidth * mOnScreen);
        drawer.layout(childLeft, drawer.getTop(), childLeft + childWidth, drawer.getTop() + drawer.getMeasuredHeight());
        drawer.setVisibility(mOnScreen > 0 ? VISIBLE : INVISIBLE);
        if (mOnScreen == 1 && !mOpened) {
            // Opened before the first layout: told once laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    View drawer = findDrawer();
                    if (drawer != null) {
                        onDrawerSettled(drawer);
                    }
                }
            });
        }
    }

    /**
     * Whether v, or a visible child of it under x,y (in v's coordinates), can scroll sideways in
     * direction (negative: towards its start, positive: towards its end).
     */
    protected static boolean canScrollHorizontally(View v, int direction, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + v.getScrollX() - child.getLeft();
                float cy = y + v.getScrollY() - child.getTop();
                if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
                        && canScrollHorizontally(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return v.canScrollHorizontally(direction);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View drawer = findDrawer();
        int drawerIndex = drawer == null ? -1 : indexOfChild(drawer);
        if (drawerIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return drawerIndex;
        }
        return i >= drawerIndex ? i + 1 : i;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        View drawer = findDrawer();
        if (drawer == null || mOnScreen == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        if (child == drawer) {
            // The content is dimmed once, by how far the drawer is out, just before the drawer.
            int alpha = (int) (Color.alpha(mScrimColor) * mOnScreen);
            if (alpha > 0) {
                mScrimPaint.setColor((alpha << 24) | (mScrimColor & 0xFFFFFF));
                canvas.drawRect(0, 0, drawer.getLeft(), getHeight(), mScrimPaint);
            }
            return super.drawChild(canvas, child, drawingTime);
        }
        // Content: only the part the drawer leaves uncovered.
        int save = canvas.save();
        canvas.clipRect(0, 0, drawer.getLeft(), getHeight());
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }

    /** The child laid out at the right (layout_gravity right, or end left to right). */
    protected View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.gravity != LayoutParams.UNSPECIFIED_GRAVITY && isRightGravity(lp.gravity)) {
                return child;
            }
        }
        return null;
    }

    private boolean isRightGravity(int gravity) {
        int absolute = Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
        return (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    private View requireDrawer(int gravity) {
        View drawer = isRightGravity(gravity) ? findDrawer() : null;
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        }
        return drawer;
    }

    private void setOnScreen(View drawer, float onScreen) {
        if (onScreen == mOnScreen) {
            return;
        }
        mOnScreen = onScreen;
        for (DrawerListener listener : new ArrayList<>(mListeners)) {
            listener.onDrawerSlide(drawer, onScreen);
        }
        invalidate();
    }

    /** The drawer came to rest: fully out means opened, fully in means closed (if it was opened). */
    private void onDrawerSettled(View drawer) {
        if (mOnScreen == 1 && !mOpened) {
            mOpened = true;
            for (DrawerListener listener : new ArrayList<>(mListeners)) {
                listener.onDrawerOpened(drawer);
            }
        } else if (mOnScreen == 0) {
            drawer.setVisibility(INVISIBLE);
            if (mOpened) {
                mOpened = false;
                for (DrawerListener listener : new ArrayList<>(mListeners)) {
                    listener.onDrawerClosed(drawer);
                }
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == findDrawer();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View drawer = findDrawer();
            if (drawer != null && (edgeFlags & ViewDragHelper.EDGE_RIGHT) != 0) {
                drawer.setVisibility(VISIBLE);
                mDragHelper.captureChildView(drawer, pointerId);
            }
        }

        @Override
        public int getOrderedChildIndex(int index) {
            return getChildDrawingOrder(getChildCount(), index);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == findDrawer() ? child.getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int width = getWidth();
            return Math.max(width - child.getWidth(), Math.min(width, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int childWidth = changedView.getWidth();
            float onScreen = childWidth == 0 ? 0 : (float) (getWidth() - left) / childWidth;
            setOnScreen(changedView, Math.max(0, Math.min(1, onScreen)));
            changedView.setVisibility(onScreen > 0 ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            boolean open = xvel < 0 || (xvel == 0 && mOnScreen > 0.5f);
            int finalLeft = open ? width - releasedChild.getWidth() : width;
            mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View drawer = findDrawer();
            if (state == STATE_IDLE && drawer != null) {
                onDrawerSettled(drawer);
            }
            if (state != mDrawerState) {
                mDrawerState = state;
                for (DrawerListener listener : new ArrayList<>(mListeners)) {
                    listener.onDrawerStateChanged(state);
                }
            }
        }
    }
}
