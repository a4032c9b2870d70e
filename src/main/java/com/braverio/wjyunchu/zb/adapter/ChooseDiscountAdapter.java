/*
 * Shows each ticket of the list handed in as a row, and sends taps on the row's button to one
 * listener as the row's current adapter position. The list is kept by reference, so the caller
 * changes it and notifies, and getItemCount reads it afresh each time. The button's label is a key
 * looked up through SHTApp.getForeign at every bind: the public constructor fixes it, and the
 * package constructor lets the caller choose it.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.AuTicketModel;

import java.util.List;

/**
 * The coupons a viewer can claim (zb_item_ticket): the amount off, its rule as written, and a
 * "receive" button that reports the coupon's position. The anchor's coupons to send are the same
 * rows with another button (ZBGoodsTicketAdapter).
 */
public class ChooseDiscountAdapter extends RecyclerView.Adapter<ChooseDiscountAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Only read here; the wildcard lets a list of an AuTicketModel subtype be shown.
     */
    private final List<? extends AuTicketModel> list;
    private final String buttonText;
    /**
     * Read when the button is tapped, not at bind, so a listener set after the rows are drawn
     * still gets the taps; with null the taps are dropped.
     */
    private onClickReceiveTicket clickReceiveTicket;

    public ChooseDiscountAdapter(Context context, List<AuTicketModel> list) {
        this(context, list, "立即领取");
    }

    /**
     * Package-private, so another adapter of this package can reuse these rows with its own button
     * label key.
     */
    ChooseDiscountAdapter(Context context, List<? extends AuTicketModel> list, String buttonText) {
        mContext = context;
        this.list = list;
        this.buttonText = buttonText;
    }

    public void setClickReceiveTicket(onClickReceiveTicket clickReceiveTicket) {
        this.clickReceiveTicket = clickReceiveTicket;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AuTicketModel model = list.get(position);
        // A null discount leaves only the currency symbol.
        holder.tv_ticket_price.setText(SHTApp.urrency_symbol + (model.getDiscount() == null ? "" : model.getDiscount()));
        holder.tv_ticket_rule.setText(model.getOrder_money());
        holder.tv_ticket_btn.setText(SHTApp.getForeign(buttonText));
        holder.tv_ticket_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at tap time rather than from position, since rows can move after binding;
                // NO_POSITION means the row is not laid out, and the tap is ignored.
                int index = holder.getAdapterPosition();
                if (clickReceiveTicket != null && index != RecyclerView.NO_POSITION) {
                    clickReceiveTicket.receiveTicket(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind ever calls list.get on it.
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

    public interface onClickReceiveTicket {
        void receiveTicket(int position);
    }
}
