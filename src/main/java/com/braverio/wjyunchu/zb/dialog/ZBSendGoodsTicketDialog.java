/*
 * Shows a bottom-anchored, full-width coupon list and forwards the position of a tapped row to a
 * caller-supplied listener. The constructor stores the list and count and immediately sets the
 * layout and window size. The views are wired in onCreate, which Dialog runs when the dialog is
 * first shown, so findViewById there finds the layout already set. The listener is read at click
 * time, so setClickZBGoodList may be called before or after showing.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.adapter.ZBGoodsTicketAdapter;
import com.braverio.wjyunchu.zb.model.GoodsTicketModel;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.braverio.wjyunchu.zb.widget.SpaceItemDecoration;

import java.util.List;

public class ZBSendGoodsTicketDialog extends Dialog {
    private Context         context;
    private onClickZBGoodsTicket clickZBGoodsTicket;
    private List<GoodsTicketModel> tickets_list;
    /**
     * Total shown in the header. It is used as given, not derived from tickets_list.size().
     */
    private int nums;

    public ZBSendGoodsTicketDialog(Context context, List<GoodsTicketModel> tickets_list, int nums) {
        super(context, R.style.shareBoardDialog);
        this.context = context;
        this.tickets_list = tickets_list;
        this.nums = nums;
        init(context);
    }


    private void init(Context context) {
        setContentView(R.layout.zb_dialog_goods_ticket_list);

        Window dialogWindow = this.getWindow();
        // Full width, content height, pinned to the bottom edge of the screen.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        TextView tv_ticket_sum = findViewById(R.id.tv_ticket_sum);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);

        findViewById(R.id.tv_close).setOnClickListener(v->dismiss());
        // The header count comes from nums, so it can differ from the number of rows if the caller
        // passes different values.
        tv_ticket_sum.setText("共" + nums + "张优惠券");


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        // One dp of spacing between rows, converted to pixels for the screen density.
        recycler_view.addItemDecoration(new SpaceItemDecoration(DimensUtil.dp2px(context, 1.0F)));

        ZBGoodsTicketAdapter zbGoodsTicketAdapter = new ZBGoodsTicketAdapter(context, tickets_list);
        recycler_view.setAdapter(zbGoodsTicketAdapter);

        zbGoodsTicketAdapter.setClickItemBtn(position -> {
            // Taps made before a listener is set are ignored.
            if (null != clickZBGoodsTicket) {
                clickZBGoodsTicket.send(position);
            }
        });
    }



    public void setClickZBGoodList(onClickZBGoodsTicket clickZBGoodsTicket) {
        this.clickZBGoodsTicket = clickZBGoodsTicket;
    }


    /**
     * Receives the adapter position of the row whose button was pressed.
     */
    public interface onClickZBGoodsTicket{
        void send(int position);
    }

}
