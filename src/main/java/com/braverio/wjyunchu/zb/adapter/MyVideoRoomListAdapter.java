package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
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
import com.braverio.wjyunchu.zb.model.SVItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * "My short videos" (zb_item_my_video): the author's picture and name, likes and comments, and a
 * "more" button that asks for the delete menu next to it. A tap on the row opens the video.
 */
public class MyVideoRoomListAdapter
        extends ListSectionAdapter<SVItemModel, GridLayoutHelper, MyVideoRoomListAdapter.ViewHolder> {

    /** Kept apart from the empty row (6) of the same list. */
    private static final int TYPE_MY_VIDEO = 12;

    private onMyLiveClickListener myLiveClickListener;

    public MyVideoRoomListAdapter(Context context, GridLayoutHelper layoutHelper, List<SVItemModel> list) {
        super(context, layoutHelper, list);
    }

    public void setMyLiveClickListener(onMyLiveClickListener myLiveClickListener) {
        this.myLiveClickListener = myLiveClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_my_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SVItemModel model = list.get(position);
        holder.img_cover.setImageResource(R.drawable.zb_list_image_placeholder);
        ImageLoader.getInstance().displayImage(model.getAvatar(), holder.img_cover, SHTApp.options_cacheOnDisc);
        holder.tv_nickname.setText(model.getNickname());
        holder.tv_zan.setText(SHTApp.getForeign("赞") + " " + orZero(model.getZan()));
        holder.tv_comment.setText(SHTApp.getForeign("评论") + " " + orZero(model.getCommonts()));
        holder.tv_more.setText(SHTApp.getForeign("更多"));
        holder.tv_more.setOnClickListener(v -> {
            if (myLiveClickListener != null) {
                myLiveClickListener.showDeletePopupWindow(v, model.getVideo_id());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int index = list.indexOf(model);
            if (myLiveClickListener != null && index >= 0) {
                myLiveClickListener.onClickItemView(index);
            }
        });
    }

    private static String orZero(String count) {
        return count == null || count.length() == 0 ? "0" : count;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_MY_VIDEO;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_cover;
        TextView tv_nickname, tv_zan, tv_comment, tv_more;

        ViewHolder(View itemView) {
            super(itemView);
            img_cover = itemView.findViewById(R.id.img_cover);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_more = itemView.findViewById(R.id.tv_more);
        }
    }

    /**
     * showDeletePopupWindow: the "more" button (the menu is placed by it) and the video's id;
     * onClickItemView: the video's position in the list handed in.
     */
    public interface onMyLiveClickListener {
        void showDeletePopupWindow(View view, String video_id);

        void onClickItemView(int position);
    }
}
