/*
 * Shows one coupon from an AuTicketDetailModel in a centered dialog and closes itself after a
 * short countdown. The constructor fills the price, rule and limit text, and the model's get value
 * picks the button state: 0 means the coupon can be claimed, 1 means it is already claimed, and
 * any other value means none are left. Only the claimable state reacts to a tap: the dialog closes
 * and the coupon id goes to the onClickReceive listener. Each show() starts a 6-second
 * CountDownTimer that updates the timer label every second and closes the dialog when it finishes.
 * dismiss() cancels the timer.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.model.AuTicketDetailModel;

/**
 * 播主中心优惠卷弹框
 *
 */

public class AuCenterTicketDialog extends Dialog {

    @BindView(R.id.tv_assign)
    TextView tvAssign;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_limit_tips)
    TextView tvLimitTips;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tv_receive)
    TextView tvReceive;

    /**
     * The model is read once, in init, so the labels and button state match the model as it was at
     * construction.
     */
    private AuTicketDetailModel model;
    /**
     * Created on the first show() and restarted on later shows, so one dialog instance keeps a
     * single timer.
     */
    private CountDownTimer timer;
    onClickReceive clickReceive;

    public AuCenterTicketDialog(Context context, AuTicketDetailModel model) {
        super(context, R.style.custom_dialog);
        this.model = model;
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_au_center_ticket);
        // Binding must come after setContentView, because the binding finds the @BindView fields
        // in the window's view tree.
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        tvPrice.setText("¥" + model.getDiscount());
        tvRule.setText(model.getOrder_money());
        tvLimitTips.setText(model.getLimit_tips());
        // Starting text for the countdown until the first tick replaces it.
        tvTimer.setText("5");

        if (model.getGet() == 0) {
            tvReceive.setText("立即领取");
            tvReceive.setTextColor(Color.parseColor("#f54631"));
            tvReceive.setBackgroundResource(R.drawable.bg_receive_centerticket_no);
        } else if (model.getGet() == 1) {
            tvReceive.setText("已领取");
            tvReceive.setTextColor(Color.parseColor("#f54631"));
            tvReceive.setBackgroundResource(R.drawable.bg_receive_centerticket_have);
        } else {
            tvReceive.setText("已抢光");
            tvReceive.setTextColor(Color.parseColor("#ffffff"));
            tvReceive.setBackgroundResource(R.drawable.bg_receive_centerticket_not);
        }

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless a listener is set and the model's get value is 0. The
                // dialog is closed before the listener runs.
                if (null != clickReceive && model.getGet() == 0) {
                    dismiss();
                    clickReceive.clickReceive(model.getCoupon_id());
                }
            }
        });

    }


    @Override
    public void show() {
        super.show();
        if (timer == null) {
            // 6000 ms total with 1000 ms ticks. Integer division truncates each remaining time, so
            // a tick with 4990 ms left shows 4.
            timer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    tvTimer.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the dialog closes itself through the overridden
                    // dismiss, which also cancels the timer.
                    dismiss();
                }
            }.start();
        } else {
            // Restarting the existing timer begins the full 6000 ms count again.
            timer.start();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        timer.cancel();
    }

    public interface onClickReceive {
        void clickReceive(int coupon_id);
    }

    public onClickReceive getClickReceive() {
        return clickReceive;
    }

    public void setClickReceive(onClickReceive clickReceive) {
        this.clickReceive = clickReceive;
    }
}
