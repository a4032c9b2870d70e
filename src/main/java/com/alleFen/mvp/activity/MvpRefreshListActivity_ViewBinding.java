/*
 * ButterKnife binding for MvpRefreshListActivity. The constructor finds the refresh layout and the
 * RecyclerView inside the source view and assigns them to the activity's fields; unbind clears
 * them once.
 */
package com.alleFen.mvp.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braverio.wjyunchu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MvpRefreshListActivity_ViewBinding implements Unbinder {
    private MvpRefreshListActivity target;

    @UiThread
    public MvpRefreshListActivity_ViewBinding(MvpRefreshListActivity target) {
        // Uses the window's decor view as the root of the search, so views anywhere in the
        // activity's content are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MvpRefreshListActivity_ViewBinding(MvpRefreshListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another type, so the
        // layout must contain both ids.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.common_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MvpRefreshListActivity target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.recyclerView = null;
    }
}
