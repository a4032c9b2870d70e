/*
 * Fills an AuCenterTicketDialog's @BindView TextView fields by looking up each id in a view tree,
 * and unbind() clears them again. The one-argument constructor searches the dialog window's decor
 * view, so the dialog's content view must already be set. unbind() works once; a second call
 * throws IllegalStateException because the target reference has already been cleared.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braverio.wjyunchu.R;

public class AuCenterTicketDialog_ViewBinding implements Unbinder {
  private AuCenterTicketDialog target;

  public AuCenterTicketDialog_ViewBinding(AuCenterTicketDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws if an id is missing or its view is not a TextView. The quoted
   * field name is used only in that error message.
   */
  public AuCenterTicketDialog_ViewBinding(AuCenterTicketDialog target, View source) {
    this.target = target;

    target.tvAssign = Utils.findRequiredViewAsType(source, R.id.tv_assign, "field 'tvAssign'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
    target.tvLimitTips = Utils.findRequiredViewAsType(source, R.id.tv_limit_tips, "field 'tvLimitTips'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.tvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'tvReceive'", TextView.class);
  }

  @Override
  public void unbind() {
    AuCenterTicketDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled is what makes a repeated unbind() fail at the
    // null check.
    this.target = null;

    target.tvAssign = null;
    target.tvPrice = null;
    target.tvRule = null;
    target.tvLimitTips = null;
    target.tvTimer = null;
    target.tvReceive = null;
  }
}
