/*
 * Connects ChooseAreaActivity to its layout. The constructor looks up lv_area and
 * tv_text_xuanzeguojia into the activity's fields and routes clicks on top_backs through a
 * DebouncingOnClickListener to onViewClicked. unbind undoes this once, setting the fields to null
 * and removing the click listener.
 */
package com.braverio.wjyunchu.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braverio.wjyunchu.R;

public class ChooseAreaActivity_ViewBinding implements Unbinder {
    private ChooseAreaActivity target;

    /**
     * Kept so that unbind can remove the listener set on top_backs.
     */
    private View view2131298483;

    public ChooseAreaActivity_ViewBinding(ChooseAreaActivity target) {
        // When no source view is given, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ChooseAreaActivity_ViewBinding(final ChooseAreaActivity target, View source) {
        this.target = target;

        View view;
        target.lvArea = Utils.findRequiredViewAsType(source, R.id.lv_area, "field 'lvArea'", ListView.class);
        target.tvTextXuanzeguojia = Utils.findRequiredViewAsType(source, R.id.tv_text_xuanzeguojia, "field 'tvTextXuanzeguojia'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_backs, "method 'onViewClicked'");
        view2131298483 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChooseAreaActivity target = this.target;
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvArea = null;
        target.tvTextXuanzeguojia = null;

        view2131298483.setOnClickListener(null);
        view2131298483 = null;
    }
}
