/*
 * Shows a bottom dialog listing coupons through ChooseDiscountAdapter, headed by the coupon count
 * the caller passes in. Tapping a row's receive control closes the dialog and hands that coupon's
 * `coupon_id` to the listener set with `setClickChooseWeight`. The close icon only dismisses. If
 * no listener is set, a receive tap does nothing and the dialog stays open.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.adapter.ChooseDiscountAdapter;
import com.braverio.wjyunchu.zb.model.AuTicketModel;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.braverio.wjyunchu.zb.widget.SpaceItemDecoration;

import java.util.List;

public class ZBChooseDiscountDialog extends Dialog {
    onClickChooseWeight clickChooseWeight;
    private RecyclerView listview;
    private List<AuTicketModel> coupon_list;
    private TextView tv_desc;
    /**
     * Shown as given in the header; it is not checked against the size of `coupon_list`.
     */
    private int coupon_nums;

    public ZBChooseDiscountDialog(Context context, List<AuTicketModel> coupon_list, int coupon_nums) {
        super(context, R.style.shareBoardDialog);
        this.coupon_list = coupon_list;
        this.coupon_nums = coupon_nums;
        init(context);
    }

    private void init(Context context) {
        Window window;
        setContentView(R.layout.zb_dialog_choose_discount);
        window = getWindow();
        // Full width, height of its content, pinned to the bottom (-1 is MATCH_PARENT, -2 is
        // WRAP_CONTENT, 80 is Gravity.BOTTOM).
        window.setLayout(-1, -2);
        window.setGravity(80);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        listview = (RecyclerView) findViewById(R.id.listview);
        tv_desc.setText("共" + coupon_nums + "张优惠券");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        // Puts a 12 dp gap between coupon rows.
        listview.addItemDecoration(new SpaceItemDecoration(DimensUtil.dp2px(context, 12)));
        ChooseDiscountAdapter adapter = new ChooseDiscountAdapter(context, coupon_list);
        listview.setAdapter(adapter);
        adapter.setClickReceiveTicket(new ChooseDiscountAdapter.onClickReceiveTicket() {
            @Override
            public void receiveTicket(int position) {
                // The dialog is dismissed before the listener runs, and only when a listener is
                // set.
                if (clickChooseWeight != null) {
                    dismiss();
                    // The id is read from `coupon_list` at tap time, using the adapter row
                    // position.
                    clickChooseWeight.chooseOneWeight(coupon_list.get(position).getCoupon_id());
                }
            }
        });
        findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());

    }

    public onClickChooseWeight getClickChooseWeight() {
        return clickChooseWeight;
    }

    public void setClickChooseWeight(onClickChooseWeight clickChooseWeight) {
        this.clickChooseWeight = clickChooseWeight;
    }

    /**
     * Receives the id of the coupon the user chose to receive.
     */
    public interface onClickChooseWeight {
        void chooseOneWeight(int coupon_id);

    }


}
