/*
 * Supplies one placeholder row for a vlayout DelegateAdapter page. The boolean set through
 * setIsEmty decides at bind time whether the row shows the empty view at nearly full screen height
 * and forwards taps to an onRefreshListener, or collapses to a hidden 1-pixel strip. The flag and
 * the listener are read only in onBindViewHolder, so a change shows up only after the row is bound
 * again.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.util.DimensUtil;

public class EmptyDataAdapter extends DelegateAdapter.Adapter<EmptyDataAdapter.ViewHolder> {

    private LayoutHelper mLayoutHelper;
    private Context mContext;
    private int type;
    /**
     * Keeps the holder from the latest onCreateViewHolder call, and each new creation overwrites
     * it.
     */
    ViewHolder holder;
    boolean isemty = false;
    private onRefreshListener onRefreshListener;

    public EmptyDataAdapter(Context context, LayoutHelper layoutHelper, int type) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        this.type = type;
    }

    public void setOnRefreshListener(EmptyDataAdapter.onRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setIsEmty(boolean isEmty){
        isemty=isEmty;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        holder=new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_empty_view, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(isemty){
            // The height is the screen height minus 50dp in pixels. For example, a 1920-pixel
            // screen and a dp2px result of 150 give a 1770-pixel row.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SHTApp.screenHeight-DimensUtil.dp2px(mContext,50)));
            holder.itemView.setVisibility(View.VISIBLE);
            // The listener is looked up when the tap happens, so one registered after binding
            // still fires; with none set, the tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onRefreshListener!=null){
                        onRefreshListener.onRefresh();
                    }
                }
            });
        }else{
            holder.itemView.setVisibility(View.GONE);
            // Shrinks the row to 1 pixel instead of removing it, because the item count stays at
            // one.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the view type that was passed to the constructor.
        return type;
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout empty_ll;
        public TextView tv_no_data,tv_refresh;
        public ViewHolder(View itemView) {
            super(itemView);
            empty_ll=(LinearLayout)itemView.findViewById(R.id.empty_ll);
            tv_no_data=(TextView)itemView.findViewById(R.id.tv_no_data);
            tv_refresh=(TextView)itemView.findViewById(R.id.tv_refresh);
            tv_no_data.setText(SHTApp.getForeign("暂无内容"));
            tv_refresh.setText(SHTApp.getForeign("点击刷新"));
        }
    }

    public interface onRefreshListener {
        void onRefresh();
    }
}
