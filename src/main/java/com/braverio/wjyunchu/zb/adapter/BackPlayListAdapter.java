package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.ZBBackPlayModel;

import java.util.List;

/**
 * The anchor page's replays (zb_item_back_play), one row each in the grid section. A tap on a
 * row, or on its play button, asks the listener to play that replay. The list is the caller's
 * own; it notifies after changing it.
 */
public class BackPlayListAdapter
        extends ListSectionAdapter<ZBBackPlayModel, GridLayoutHelper, BackPlayListAdapter.ViewHolder> {

    /** Kept apart from the other sections' types (0 banner, 4 previews, 6 empty row). */
    private static final int TYPE_BACK_PLAY = 7;

    private onClickBackPlayListener clickBackPlayListener;

    public BackPlayListAdapter(Context context, GridLayoutHelper layoutHelper, List<ZBBackPlayModel> list) {
        super(context, layoutHelper, list);
    }

    public void setClickBackPlayListener(onClickBackPlayListener clickBackPlayListener) {
        this.clickBackPlayListener = clickBackPlayListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_back_play, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ZBBackPlayModel model = list.get(position);
        holder.tv_title.setText(SHTApp.getForeign("直播回放"));
        holder.tv_desc.setText(TextUtils.isEmpty(model.getLive_id()) ? "" : SHTApp.getForeign("直播ID：") + model.getLive_id());
        holder.tv_play.setText(SHTApp.getForeign("播放"));
        // The row's place in the list at tap time (the holder's adapter position counts the
        // sections above this one too).
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = list.indexOf(model);
                if (clickBackPlayListener != null && index >= 0) {
                    clickBackPlayListener.play(index);
                }
            }
        };
        holder.itemView.setOnClickListener(play);
        holder.tv_play.setOnClickListener(play);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_BACK_PLAY;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_desc, tv_play;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_play = itemView.findViewById(R.id.tv_play);
        }
    }

    /** index is the replay's position in the list handed in. */
    public interface onClickBackPlayListener {
        void play(int index);
    }
}
