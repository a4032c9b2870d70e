/*
 * Renders the whole ZBPlayingModel list as one vlayout item: getItemCount is 1 for a non-empty
 * list, and onBindViewHolder refills the holder's li_add container with one child row per entry.
 * Each child row shows either a preview state, with an optional countdown and a reminder button,
 * or a live state with its watch count. Taps go to the optional onClickYuGaoItem, which is read
 * only when a tap happens, so a listener set after binding still takes effect.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.model.ZBPlayingModel;
import com.zy.lib.countdown.CountDownView;

import java.util.List;

public class LiveYuGaoAdapter extends DelegateAdapter.Adapter<MainViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Created once from the constructor context and used to inflate every child row.
     */
    private LayoutInflater inflater;
    /**
     * getItemCount calls size() on this directly, so it has to be non-null.
     */
    private List<ZBPlayingModel> mList;
    public LiveYuGaoAdapter(Context context, LayoutHelper layoutHelper, List<ZBPlayingModel> mList) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mList = mList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is not checked, since getItemViewType always returns 4 and there is only
        // one holder form.
        return new ViewTopHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_yugao, null));

    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, final int position) {
        if (holder instanceof ViewTopHolder) {
            ViewTopHolder viewHolder = (ViewTopHolder) holder;
            // Emptying the container first stops a rebind from adding a second copy of every row.
            viewHolder.li_add.removeAllViews();
            // The position is not used: the only item holds every entry in list order.
            for (final ZBPlayingModel zbPlayingModel : mList) {
                viewHolder.li_add.addView(getView(zbPlayingModel));
            }
        }
    }
    private View getView(final ZBPlayingModel zbPlayingModel){
        View view = inflater.inflate(R.layout.zb_item_yugao_son, null);
        TextView textView=view.findViewById(R.id.name);
        textView.setText(zbPlayingModel.getTitle());
        TextView tv_see=view.findViewById(R.id.tv_see);
        TextView tv_play_type=view.findViewById(R.id.tv_play_type);
        CountDownView tv_djs=view.findViewById(R.id.tv_djs);
        TextView tv_zx=view.findViewById(R.id.tv_zx);
        if (zbPlayingModel.isYuGao()){
            tv_see.setVisibility(View.GONE);
            tv_play_type.setText(SHTApp.getForeign("预告"));
            tv_play_type.setBackground(mContext.getResources().getDrawable(R.mipmap.zb_yg_bg));
            // A positive estimate time starts the countdown. Zero or a negative value releases the
            // countdown view and hides it.
            if (zbPlayingModel.getEstimate_time()>0){
                tv_djs.setVisibility(View.VISIBLE);
                tv_djs.setStopTime(zbPlayingModel.getEstimate_time());
                tv_djs.setTextViewBgColor(Color.parseColor("#343434"));
                tv_djs.setTextViewPadding(10,2,10,2);
            }else{
                tv_djs.release();
                tv_djs.setVisibility(View.GONE);
            }
            tv_zx.setVisibility(View.VISIBLE);
            // A remind value of 1 shows the already-set state, which has no click listener. Any
            // other value shows the reminder button, and tapping it calls kaiboRemind with this
            // entry.
            if (zbPlayingModel.getRemind()==1){
                tv_zx.setText(SHTApp.getForeign("已设置提醒"));
                tv_zx.setBackground(mContext.getResources().getDrawable(R.drawable.zb_tx_2));
                tv_zx.setTextColor(SHTApp.mobile_head_color_ZB);
            }else{
                tv_zx.setText(SHTApp.getForeign("开播提醒"));
                tv_zx.setTextColor(Color.WHITE);
                tv_zx.setBackground(mContext.getResources().getDrawable(R.drawable.zb_tx_1));
                tv_zx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickYuGaoItem!=null){
                            clickYuGaoItem.kaiboRemind(zbPlayingModel);
                        }
                    }
                });
            }

        }else{
            // Non-preview rows hide the reminder button and the countdown and show the watch count
            // instead.
            tv_zx.setVisibility(View.GONE);
            tv_see.setVisibility(View.VISIBLE);
            tv_djs.release();
            tv_djs.setVisibility(View.GONE);
            tv_play_type.setText(SHTApp.getForeign("·直播中"));
            tv_see.setText(zbPlayingModel.getWatch_nums()+SHTApp.getForeign("观看"));
            tv_play_type.setBackground(mContext.getResources().getDrawable(R.mipmap.zb_red_bg));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickYuGaoItem!=null){
                    clickYuGaoItem.clickItem(zbPlayingModel);
                }
            }
        });
        return view;
    }
    @Override
    public int getItemCount() {

        // 0 or 1, never the entry count; see onBindViewHolder.
        return mList.size()==0?0:1;
    }
    /**
     * May be null; both click paths check it at tap time.
     */
    onClickYuGaoItem clickYuGaoItem;

    public onClickYuGaoItem getClickYuGaoItem() {
        return clickYuGaoItem;
    }

    public void setClickYuGaoItem(onClickYuGaoItem clickYuGaoItem) {
        this.clickYuGaoItem = clickYuGaoItem;
    }

    /*
     * 根据不同的类型生成不同的ViewHolder:Top
     */
    class ViewTopHolder extends MainViewHolder {
        LinearLayout li_add;

        public ViewTopHolder(View itemView) {
            super(itemView);
            li_add=itemView.findViewById(R.id.li_add);

        }
    }


    @Override
    public int getItemViewType(int position) {
        return 4;
    }

    /**
     * clickItem fires for a tap on any row. kaiboRemind fires, with the row, only from the reminder
     * button of a preview row without a reminder set.
     */
    public interface onClickYuGaoItem{
        void clickItem(ZBPlayingModel zbPlayingModel);
        void kaiboRemind(ZBPlayingModel zbPlayingModel);
    }
}
