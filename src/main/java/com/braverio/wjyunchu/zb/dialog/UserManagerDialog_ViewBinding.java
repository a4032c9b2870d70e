/*
 * Binds the four view fields of UserManagerDialog by resource id, and clears them again in
 * `unbind`. The one-argument constructor searches the dialog window's decor view, so it needs the
 * content view to be set already.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braverio.wjyunchu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserManagerDialog_ViewBinding implements Unbinder {
    private UserManagerDialog target;

    public UserManagerDialog_ViewBinding(UserManagerDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserManagerDialog_ViewBinding(UserManagerDialog target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing from the layout or has a
        // different view type.
        target.tvOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_online_num, "field 'tvOnlineNum'", TextView.class);
        target.editInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'editInput'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        UserManagerDialog target = this.target;
        // A second `unbind` throws, because the first call has already set `target` to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOnlineNum = null;
        target.editInput = null;
        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
