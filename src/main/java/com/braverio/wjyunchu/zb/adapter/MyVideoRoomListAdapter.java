package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.SVItemModel;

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
        SVItemAdapter.bindVideo(holder, model);
        holder.tv_more.setText(SHTApp.getForeign("更多"));
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLiveClickListener != null) {
                    myLiveClickListener.showDeletePopupWindow(v, model.getVideo_id());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = list.indexOf(model);
                if (myLiveClickListener != null && index >= 0) {
                    myLiveClickListener.onClickItemView(index);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_MY_VIDEO;
    }

    /** SVItemAdapter's row with the "more" button. */
    public static class ViewHolder extends SVItemAdapter.ViewHolder {
        TextView tv_more;

        ViewHolder(View itemView) {
            super(itemView);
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
