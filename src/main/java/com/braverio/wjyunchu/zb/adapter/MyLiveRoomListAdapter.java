/*
 * Binds each of the caller's live models to a grid row of the vlayout list: cover, title, a
 * coloured status label and start, share and delete buttons. The status picks the label and its
 * colour, and status 3 also hides the start button. Each bind makes fresh listeners that hold the
 * row's model and look it up again with indexOf on a tap, so callbacks get its position in the
 * list as it stands then, not at bind time. Nothing here changes the list; the listener does that
 * and notifies.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.ZBListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * "My lives" (zb_item_my_live): cover, title, a status label and the row's actions. A live not
 * yet ended can be started; an ended one (status 3) shows as a replay and loses the start
 * button. Every callback gets the live's place in the list handed in.
 */
public class MyLiveRoomListAdapter
        extends ListSectionAdapter<ZBListModel, GridLayoutHelper, MyLiveRoomListAdapter.ViewHolder> {

    /** Kept apart from the empty row (6) of the same list. */
    private static final int TYPE_MY_LIVE = 11;
    /**
     * These are the status values the bind reads; any other value, 0 included, shows as a notice
     * with its own colour.
     */
    private static final int STATUS_LIVING = 1;
    private static final int STATUS_ENDED = 3;

    /**
     * Read at tap time; with no listener set, every tap is ignored.
     */
    private onMyLiveClickListener myLiveClickListener;

    public MyLiveRoomListAdapter(Context context, GridLayoutHelper layoutHelper, List<ZBListModel> list) {
        super(context, layoutHelper, list);
    }

    public void setMyLiveClickListener(onMyLiveClickListener myLiveClickListener) {
        this.myLiveClickListener = myLiveClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_my_live, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ZBListModel model = list.get(position);
        // The placeholder goes first, so a recycled row never shows another live's cover; with an
        // empty image URL the placeholder stays.
        holder.img_cover.setImageResource(R.drawable.zb_list_image_placeholder);
        if (!TextUtils.isEmpty(model.getImg())) {
            ImageLoader.getInstance().displayImage(model.getImg(), holder.img_cover, SHTApp.options_cacheOnDisc);
        }
        // A live without a title shows its id after the localised ID label instead.
        holder.tv_title.setText(TextUtils.isEmpty(model.getTitle())
                ? SHTApp.getForeign("直播ID：") + model.getLive_id() : model.getTitle());

        int status = model.getStatus();
        int statusColor;
        if (status == STATUS_LIVING) {
            holder.tv_status.setText(SHTApp.getForeign("直播中"));
            statusColor = mContext.getResources().getColor(R.color.zb_list_status_live);
        } else if (status == STATUS_ENDED) {
            holder.tv_status.setText(SHTApp.getForeign("回放"));
            statusColor = mContext.getResources().getColor(R.color.zb_list_status_replay);
        } else {
            holder.tv_status.setText(SHTApp.getForeign("预告"));
            statusColor = mContext.getResources().getColor(R.color.zb_list_status_notice);
        }
        // A new rounded background is made on each bind; the radius is 8dp in pixels, for example
        // 16px at density 2.
        GradientDrawable label = new GradientDrawable();
        label.setColor(statusColor);
        label.setCornerRadius(8 * mContext.getResources().getDisplayMetrics().density);
        holder.tv_status.setBackground(label);

        // Ended lives cannot be started again; visibility is set both ways because rows are
        // recycled between statuses.
        holder.tv_start_live.setVisibility(status == STATUS_ENDED ? View.GONE : View.VISIBLE);
        holder.tv_start_live.setText(SHTApp.getForeign("开始直播"));
        holder.tv_share_live.setText(SHTApp.getForeign("分享"));
        holder.tv_delete_live.setText(SHTApp.getForeign("删除"));

        holder.tv_start_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf matches by equals, so it returns the first equal model; if the model has
                // been removed, it gives -1 and the tap does nothing.
                int index = list.indexOf(model);
                if (myLiveClickListener != null && index >= 0) myLiveClickListener.startLive(index);
            }
        });
        holder.tv_share_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = list.indexOf(model);
                if (myLiveClickListener != null && index >= 0) myLiveClickListener.shareLive(index);
            }
        });
        holder.tv_delete_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = list.indexOf(model);
                if (myLiveClickListener != null && index >= 0) myLiveClickListener.deleteLive(index);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = list.indexOf(model);
                if (myLiveClickListener != null && index >= 0) myLiveClickListener.onClickItemView(index);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The same for every position: all rows share one holder layout.
        return TYPE_MY_LIVE;
    }

    /**
     * Looks up the row's views once, at creation, so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_cover;
        TextView tv_title, tv_status, tv_start_live, tv_share_live, tv_delete_live;

        ViewHolder(View itemView) {
            super(itemView);
            img_cover = itemView.findViewById(R.id.img_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_start_live = itemView.findViewById(R.id.tv_start_live);
            tv_share_live = itemView.findViewById(R.id.tv_share_live);
            tv_delete_live = itemView.findViewById(R.id.tv_delete_live);
        }
    }

    /** Each gets the live's position in the list handed in. */
    public interface onMyLiveClickListener {
        void startLive(int position);

        void shareLive(int position);

        void deleteLive(int position);

        /**
         * Fired for taps on the row outside the three buttons, which take their own taps.
         */
        void onClickItemView(int position);
    }
}
