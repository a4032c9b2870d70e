package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.SVItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The short-video section of the live list (zb_item_short_video): a picture of the author, the
 * author's name, the likes and the comments. The helper's lane count sets the look: one lane
 * gives wide rows (type 8), two lanes give cards (type 9); after the fragment switches the
 * lanes, notifyDataSetChanged redraws them. A tap reports the row's place in the list and its
 * video.
 */
public class SVItemAdapter
        extends ListSectionAdapter<SVItemModel, StaggeredGridLayoutHelper, SVItemAdapter.ViewHolder> {

    /** Kept apart from the banner (0) and the empty row (6) of the same list. */
    private static final int TYPE_LINEAR = 8;
    private static final int TYPE_GRID = 9;

    private onLiveClickListener monLiveClickListener;

    public SVItemAdapter(Context context, StaggeredGridLayoutHelper layoutHelper, List<SVItemModel> list) {
        super(context, layoutHelper, list);
    }

    public void setMonLiveClickListener(onLiveClickListener monLiveClickListener) {
        this.monLiveClickListener = monLiveClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_short_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SVItemModel model = list.get(position);
        int screenWidth = SHTApp.screenWidth > 0 ? SHTApp.screenWidth
                : mContext.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = holder.img_cover.getLayoutParams();
        if (getItemViewType(position) == TYPE_LINEAR) {
            // A wide 16:9 picture across the row (15px margins each side).
            lp.height = (screenWidth - 30) * 9 / 16;
        } else {
            // Two cards a row (15px margins and a 15px gap), pictures 3:4.
            lp.height = (screenWidth - 45) / 2 * 4 / 3;
        }
        holder.img_cover.setLayoutParams(lp);
        bindVideo(holder, model);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = list.indexOf(model);
                if (monLiveClickListener != null && index >= 0) {
                    monLiveClickListener.onLiveClickListener(index, model);
                }
            }
        });
    }

    /** The picture, name, likes and comments of a video's row (also MyVideoRoomListAdapter's). */
    static void bindVideo(ViewHolder holder, SVItemModel model) {
        holder.img_cover.setImageResource(R.drawable.zb_list_image_placeholder);
        ImageLoader.getInstance().displayImage(model.getAvatar(), holder.img_cover, SHTApp.options_cacheOnDisc);
        holder.tv_nickname.setText(model.getNickname());
        holder.tv_zan.setText(SHTApp.getForeign("赞") + " " + orZero(model.getZan()));
        holder.tv_comment.setText(SHTApp.getForeign("评论") + " " + orZero(model.getCommonts()));
    }

    private static String orZero(String count) {
        return count == null || count.length() == 0 ? "0" : count;
    }

    @Override
    public int getItemViewType(int position) {
        return mLayoutHelper.getLane() == 1 ? TYPE_LINEAR : TYPE_GRID;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_cover;
        TextView tv_nickname, tv_zan, tv_comment;

        ViewHolder(View itemView) {
            super(itemView);
            img_cover = itemView.findViewById(R.id.img_cover);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_comment = itemView.findViewById(R.id.tv_comment);
        }
    }

    /** position is the video's place in the list handed in. */
    public interface onLiveClickListener {
        void onLiveClickListener(int position, SVItemModel svItemModel);
    }
}
