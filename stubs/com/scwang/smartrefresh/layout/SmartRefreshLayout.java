// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
// a layout wrapping one content view (the first child) that starts a refresh when pulled down at
// the top, a load-more when pulled up at the end (or when a RecyclerView content scrolls to its end
// with auto load-more on), and on autoRefresh()/autoLoadMore(). The listeners get the call; the
// caller ends the state with finishRefresh()/finishLoadMore(). No header or footer is drawn: the
// content just follows the finger while pulled.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * autoRefresh() and autoLoadMore() call the listener at once, inside the call, while
 * SmartRefreshLayout first animates its header or footer into place. finishRefresh() and
 * finishLoadMore() drop the state at once, with no closing animation or delay.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int NONE = 0, REFRESHING = 1, LOADING = 2;

    private int state = NONE;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    /** +1 while pulled down (refresh), -1 while pulled up (load-more), 0 otherwise. */
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child == content() && child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    // ---- gesture ----

    private int directionFor(float dy) {
        if (state != NONE) return 0;
        View c = content();
        if (dy > touchSlop && enableRefresh && (c == null || !c.canScrollVertically(-1))) return 1;
        if (dy < -touchSlop && canLoadMore() && (c == null || !c.canScrollVertically(1))) return -1;
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float dy = ev.getY() - downY;
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (dragDirection == 0) {
                dragDirection = directionFor(dy);
                if (dragDirection != 0) {
                    // The children lose this gesture from here on.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (dragDirection != 0) {
                View c = content();
                if (c != null) {
                    c.setTranslationY(dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragDirection != 0) {
            int direction = dragDirection;
            dragDirection = 0;
            View c = content();
            if (c != null) c.setTranslationY(0);
            if (action == MotionEvent.ACTION_UP && Math.abs(dy) / 2 >= triggerDistance) {
                if (direction > 0) autoRefresh();
                else autoLoadMore();
            }
            return true;
        }
        // Keep receiving the gesture even when no child takes the down event.
        return super.dispatchTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
    }

    // ---- state ----

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    @Override
    public boolean autoRefresh() {
        if (state != NONE || !enableRefresh) return false;
        if (refreshListener == null) return false;
        state = REFRESHING;
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != NONE || !canLoadMore()) return false;
        if (loadMoreListener == null) return false;
        state = LOADING;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) state = NONE;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) state = NONE;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }
}
