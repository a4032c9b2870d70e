/*
 * Connects the activity's search field and clear button to views found in the given root.
 * Debounced clicks on the clear button go to onViewClicked, and unbind detaches all of this.
 */
package com.alleFen.ui.livebroadcast.addgoods;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braverio.wjyunchu.R;
import com.alleFen.mvp.activity.MvpRefreshListActivity_ViewBinding;

public class ChooseZBShopAct_ViewBinding extends MvpRefreshListActivity_ViewBinding {
  private ChooseZBShopAct target;

  private View view7f090191;

  public ChooseZBShopAct_ViewBinding(ChooseZBShopAct target) {
    // Uses the window's decor view as the root for looking up views.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseZBShopAct_ViewBinding(final ChooseZBShopAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.editTop = Utils.findRequiredViewAsType(source, R.id.edit_top, "field 'editTop'", EditText.class);
    view = Utils.findRequiredView(source, R.id.deleteedittext, "field 'deleteedittext' and method 'onViewClicked'");
    target.deleteedittext = Utils.castView(view, R.id.deleteedittext, "field 'deleteedittext'", FrameLayout.class);
    view7f090191 = view;
    // DebouncingOnClickListener limits rapid repeated taps before it calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseZBShopAct target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTop = null;
    target.deleteedittext = null;

    // Removing the listener drops its reference to the activity.
    view7f090191.setOnClickListener(null);
    view7f090191 = null;

    super.unbind();
  }
}
