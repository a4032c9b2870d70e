package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.GoodsTicketModel;

import java.util.List;

/**
 * The coupons of one goods the anchor can send to the viewers (zb_item_ticket): the amount off,
 * the order it needs, and a "send" button that reports the coupon's position.
 */
public class ZBGoodsTicketAdapter extends RecyclerView.Adapter<ZBGoodsTicketAdapter.ViewHolder> {

    private final Context mContext;
    private final List<GoodsTicketModel> list;
    private onClickItemBtn clickItemBtn;

    public ZBGoodsTicketAdapter(Context context, List<GoodsTicketModel> list) {
        mContext = context;
        this.list = list;
    }

    public void setClickItemBtn(onClickItemBtn clickItemBtn) {
        this.clickItemBtn = clickItemBtn;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoodsTicketModel model = list.get(position);
        holder.tv_ticket_price.setText(SHTApp.urrency_symbol + (model.getDiscount() == null ? "" : model.getDiscount()));
        holder.tv_ticket_rule.setText(TextUtils.isEmpty(model.getOrder_money())
                ? SHTApp.getForeign("无门槛")
                : SHTApp.getForeign("满") + model.getOrder_money() + SHTApp.getForeign("元可用"));
        holder.tv_ticket_btn.setText(SHTApp.getForeign("发送"));
        holder.tv_ticket_btn.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (clickItemBtn != null && index != RecyclerView.NO_POSITION) {
                clickItemBtn.send(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ticket_price, tv_ticket_rule, tv_ticket_btn;

        ViewHolder(View itemView) {
            super(itemView);
            tv_ticket_price = itemView.findViewById(R.id.tv_ticket_price);
            tv_ticket_rule = itemView.findViewById(R.id.tv_ticket_rule);
            tv_ticket_btn = itemView.findViewById(R.id.tv_ticket_btn);
        }
    }

    /** A single method, so the dialog can pass a lambda. */
    @FunctionalInterface
    public interface onClickItemBtn {
        void send(int position);
    }
}
