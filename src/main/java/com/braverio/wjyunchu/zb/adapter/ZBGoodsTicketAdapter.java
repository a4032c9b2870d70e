package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;

import com.braverio.wjyunchu.zb.model.GoodsTicketModel;

import java.util.List;

/**
 * The coupons of one goods the anchor can send to the viewers: ChooseDiscountAdapter's rows with
 * a "send" button that reports the coupon's position.
 */
public class ZBGoodsTicketAdapter extends ChooseDiscountAdapter {

    public ZBGoodsTicketAdapter(Context context, List<GoodsTicketModel> list) {
        super(context, list, "发送");
    }

    public void setClickItemBtn(onClickItemBtn clickItemBtn) {
        setClickReceiveTicket(new onClickReceiveTicket() {
            @Override
            public void receiveTicket(int position) {
                clickItemBtn.send(position);
            }
        });
    }

    /** A single method, so the dialog can pass a lambda. */
    @FunctionalInterface
    public interface onClickItemBtn {
        void send(int position);
    }
}
