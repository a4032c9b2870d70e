/*
 * Binds each online user to a row whose two button labels and backgrounds follow the user's admin
 * and mute flags. Taps on the buttons go to one listener as the row's adapter position. The
 * adapter changes nothing itself; a row shows a new state only after its model changes and it is
 * bound again.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.OnlineUserModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The live's online users (zb_item_online_user): the user's id and two toggles, admin and mute,
 * each naming what a tap will do. The taps go to the OnChildViewClick with the row's position;
 * the dialog asks the server and flips the flag.
 */
public class OnlineUserAdapter extends BaseQuickAdapter<OnlineUserModel, BaseViewHolder> {

    /**
     * Read at tap time; with null, the taps are dropped.
     */
    private OnChildViewClick onChildViewClick;

    public OnlineUserAdapter(Context context, List<OnlineUserModel> data) {
        super(R.layout.zb_item_online_user, data);
        mContext = context;
    }

    public void setOnClildViewClick(OnChildViewClick onChildViewClick) {
        this.onChildViewClick = onChildViewClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineUserModel item) {
        helper.setText(R.id.tv_user_id, SHTApp.getForeign("用户ID：") + item.getUid());
        // Only 1 counts as set: is_admin 1 offers to remove the admin, and any other value offers
        // to make one; no_speaking works the same way.
        helper.setText(R.id.tv_set_manager, item.getIs_admin() == 1
                ? SHTApp.getForeign("取消管理员") : SHTApp.getForeign("设为管理员"));
        helper.setText(R.id.tv_set_silent, item.getNo_speaking() == 1
                ? SHTApp.getForeign("解除禁言") : SHTApp.getForeign("禁言"));
        TextView manager = helper.getView(R.id.tv_set_manager);
        TextView silent = helper.getView(R.id.tv_set_silent);
        // Grey marks a flag that is on, so the label and the colour flip together.
        manager.setBackgroundResource(item.getIs_admin() == 1 ? R.drawable.zb_list_round_button_gray : R.drawable.zb_list_round_button);
        silent.setBackgroundResource(item.getNo_speaking() == 1 ? R.drawable.zb_list_round_button_gray : R.drawable.zb_list_round_button);
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current position, not the bind's; -1, or a place past the data after a
                // removal, is ignored.
                int position = helper.getAdapterPosition();
                if (onChildViewClick != null && position >= 0 && position < getData().size()) {
                    onChildViewClick.setManager(position);
                }
            }
        });
        silent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (onChildViewClick != null && position >= 0 && position < getData().size()) {
                    onChildViewClick.setSilent(position);
                }
            }
        });
    }

    /** position is the user's place in the adapter's list. */
    public interface OnChildViewClick {
        /**
         * Both get the position within getData(), so getData().get(position) gives the tapped
         * user.
         */
        void setManager(int position);

        void setSilent(int position);
    }
}
