// Stand-in for CanRefreshLayout (com.canyinghao.canrefresh), which no registry serves: a layout
// around a content view (the child with id can_content_view, else the first child). Pulling the
// content down while it is at its top, or autoRefresh(), calls the OnRefreshListener; the caller
// ends the refresh with refreshComplete(). No header is drawn: the content follows the finger
// while pulled. Load-more is never started here (the callers switch it off and page from their
// list's scroll listener), so loadMoreComplete() has nothing to end; setStyle's header and footer
// styles are kept but draw nothing.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int headerStyle, footerStyle;

    private final int contentId;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentId = getResources().getIdentifier("can_content_view", "id", context.getPackageName());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    private View content() {
        View c = contentId == 0 ? null : findViewById(contentId);
        return c != null ? c : getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float dy = ev.getY() - downY;
        View c = content();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!dragging && dy > touchSlop && refreshEnabled && !refreshing
                    && (c == null || !c.canScrollVertically(-1))) {
                dragging = true;
                // The children lose this gesture from here on.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (dragging) {
                if (c != null) c.setTranslationY(Math.max(0, dy / 2));
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (c != null) c.setTranslationY(0);
            if (action == MotionEvent.ACTION_UP && dy / 2 >= triggerDistance) autoRefresh();
            return true;
        }
        // Keep receiving the gesture even when no child takes the down event.
        return super.dispatchTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Starts a refresh unless one is running: the listener is called at once. */
    public void autoRefresh() {
        if (refreshing || refreshListener == null) return;
        refreshing = true;
        refreshListener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
    }

    /** Switches the pull gesture on or off; autoRefresh() still works. */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setStyle(int headerStyle, int footerStyle) {
        this.headerStyle = headerStyle;
        this.footerStyle = footerStyle;
    }
}
