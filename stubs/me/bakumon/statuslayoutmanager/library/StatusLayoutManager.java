/*
 * Stand-in for StatusLayoutManager 1.0.x (me.bakumon.statuslayoutmanager, served only from
 * JitPack), with the members the app calls: it swaps a content view in its parent for a loading,
 * empty or error view (given as a layout id or a View) and back, and wires the retry view of the
 * empty and error layouts to the listener.
 */
package me.bakumon.statuslayoutmanager.library;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StatusLayoutManager {

    private final View contentLayout;
    private final int loadingLayoutId, emptyLayoutId, errorLayoutId;
    private View loadingLayout, emptyLayout, errorLayout;
    private final int emptyClickViewId, errorClickViewId;
    private final OnStatusChildClickListener listener;

    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams params;
    private View current;

    private StatusLayoutManager(Builder b) {
        contentLayout = b.contentLayout;
        loadingLayoutId = b.loadingLayoutId;
        emptyLayoutId = b.emptyLayoutId;
        errorLayoutId = b.errorLayoutId;
        loadingLayout = b.loadingLayout;
        emptyLayout = b.emptyLayout;
        errorLayout = b.errorLayout;
        emptyClickViewId = b.emptyClickViewId;
        errorClickViewId = b.errorClickViewId;
        listener = b.listener;
        // The content's place is taken when the manager is built: its parent, index and params.
        params = contentLayout.getLayoutParams();
        parent = (ViewGroup) contentLayout.getParent();
        index = parent.indexOfChild(contentLayout);
        current = contentLayout;
    }

    public void showLoadingLayout() {
        if (loadingLayout == null) loadingLayout = inflate(loadingLayoutId);
        show(loadingLayout);
    }

    public void showEmptyLayout() {
        if (emptyLayout == null) emptyLayout = inflate(emptyLayoutId);
        wire(emptyLayout, emptyClickViewId, true);
        show(emptyLayout);
    }

    public void showErrorLayout() {
        if (errorLayout == null) errorLayout = inflate(errorLayoutId);
        wire(errorLayout, errorClickViewId, false);
        show(errorLayout);
    }

    public void showSuccessLayout() {
        show(contentLayout);
    }

    private View inflate(int id) {
        return LayoutInflater.from(contentLayout.getContext()).inflate(id, null);
    }

    private void wire(View layout, int clickId, final boolean empty) {
        View click = layout.findViewById(clickId);
        if (click == null || listener == null) return;
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (empty) listener.onEmptyChildClick(v);
                else listener.onErrorChildClick(v);
            }
        });
    }

    private void show(View view) {
        if (current == view) return;
        parent.removeViewAt(index);
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        parent.addView(view, index, params);
        current = view;
    }

    public static class Builder {
        private final View contentLayout;
        private int loadingLayoutId, emptyLayoutId, errorLayoutId;
        private View loadingLayout, emptyLayout, errorLayout;
        private int emptyClickViewId, errorClickViewId;
        private OnStatusChildClickListener listener;

        /**
         * The library's Builder starts with its own built-in loading, empty and error layouts and
         * retry button ids; this stub sets no defaults, so any id left unset stays 0, which names
         * no layout resource to inflate and no view to wire.
         */
        public Builder(View contentLayout) {
            this.contentLayout = contentLayout;
        }

        public Builder setLoadingLayout(int id) { loadingLayoutId = id; return this; }

        public Builder setLoadingLayout(View view) { loadingLayout = view; return this; }

        public Builder setEmptyLayout(int id) { emptyLayoutId = id; return this; }

        public Builder setEmptyLayout(View view) { emptyLayout = view; return this; }

        public Builder setErrorLayout(int id) { errorLayoutId = id; return this; }

        public Builder setErrorLayout(View view) { errorLayout = view; return this; }

        public Builder setEmptyClickViewID(int id) { emptyClickViewId = id; return this; }

        public Builder setErrorClickViewID(int id) { errorClickViewId = id; return this; }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener l) { listener = l; return this; }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
