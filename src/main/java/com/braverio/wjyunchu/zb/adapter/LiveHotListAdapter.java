/*
 * Binds live-room entries into a vlayout staggered grid, choosing the row form from the layout
 * helper's lane count. With one lane each row uses the linear layout (view type 3) and shows up to
 * two goods thumbnails. With any other lane count it uses the grid layout (type 10), with one
 * thumbnail and the zan count. onCreateViewHolder inflates by type, ViewContentHolder finds and
 * sizes the views, and onBindViewHolder fills them and sends row taps to the optional
 * onLiveClickListener. getItemViewType and onBindViewHolder both read the same helper's lane, so
 * they agree on which views a holder has.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.util.GlideRoundTransform;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.zb.model.ZBHotLiveListModel;
import com.braverio.wjyunchu.zb.model.ZBRecommendSonGoodsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class LiveHotListAdapter extends DelegateAdapter.Adapter<MainViewHolder> {

    private Context mContext;
    /**
     * Shared by getItemViewType and onBindViewHolder; its lane count decides both the inflated
     * layout and which views get bound.
     */
    private StaggeredGridLayoutHelper mLayoutHelper;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<ZBHotLiveListModel> list;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private onLiveClickListener monLiveClickListener;

    public void setMonLiveClickListener(onLiveClickListener monLiveClickListener) {
        this.monLiveClickListener = monLiveClickListener;
    }

    /**
     * Holds the given list reference itself, so the rows reflect whatever that list holds when
     * binding happens.
     */
    public LiveHotListAdapter(Context context, StaggeredGridLayoutHelper layoutHelper, List<ZBHotLiveListModel> list) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        this.list = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View child = null;
        // Type 3 is what getItemViewType returns for a one-lane helper; every other type falls
        // back to the grid layout.
        if (viewType==3){
            child = LayoutInflater.from(mContext).inflate(R.layout.zb_item_hot_live_linear, parent, false);
        }else{
            child = LayoutInflater.from(mContext).inflate(R.layout.zb_item_hot_live_grid, parent, false);
        }

        return new ViewContentHolder(child,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, final int position) {
        if (holder instanceof ViewContentHolder) {
            ViewContentHolder viewHolder = (ViewContentHolder) holder;
            final ZBHotLiveListModel model = list.get(position);
            // img3 and tv_price2 are only needed in the one-lane branch, and tv_zan only in the
            // other branch. The lane read here must match the one getItemViewType used when this
            // holder's layout was inflated.
            int lane = mLayoutHelper.getLane();
            List<ZBRecommendSonGoodsModel> good_list = model.getGoods_list();
            int size = good_list.size();

            // A one-lane row shows up to two goods. With two or more goods, both slots are filled
            // from the first two. With one good, only the first slot is filled and the second is
            // cleared. With none, both slots are cleared.
            if (lane==1){
                viewHolder.tv_title.setMaxLines(1);
                if (size>1){
                    Glide.with(mContext).load(good_list.get(0).getImg())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 6))
                            .into(viewHolder.img2);
                    Glide.with(mContext).load(good_list.get(1).getImg())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 6))
                            .into(viewHolder.img3);
                    // Each price label is SHTApp.urrency_symbol followed directly by the goods
                    // price string, with no separator.
                    viewHolder.tv_price.setText(SHTApp.urrency_symbol+good_list.get(0).getPrice());
                    viewHolder.tv_price2.setText(SHTApp.urrency_symbol+good_list.get(1).getPrice());
                }else if(size!=0){
                    Glide.with(mContext).load(good_list.get(0).getImg())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 6))
                            .into(viewHolder.img2);
                    viewHolder.tv_price.setText(SHTApp.urrency_symbol+good_list.get(0).getPrice());
                    // Holders are recycled, so the unused second slot is cleared explicitly.
                    // Without this, a row with one good would keep the image and price of an
                    // earlier row.
                    Glide.clear(viewHolder.img3);
                    viewHolder.tv_price2.setText("");
                }else{
                    Glide.clear(viewHolder.img2);
                    Glide.clear(viewHolder.img3);
                    viewHolder.tv_price.setText("");
                    viewHolder.tv_price2.setText("");
                }
            }else{
                // Grid rows show the zan count and allow a two-line title, against one line in the
                // linear form. Only the first good is used.
                viewHolder.tv_zan.setText(model.getZan());
                viewHolder.tv_title.setMaxLines(2);
                if (size!=0){
                    Glide.with(mContext).load(good_list.get(0).getImg())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 6))
                            .into(viewHolder.img2);
                    viewHolder.tv_price.setText(SHTApp.urrency_symbol+good_list.get(0).getPrice());
                }else{
                    // Cleared for the same recycling reason as the one-lane branch.
                    Glide.clear(viewHolder.img2);
                    viewHolder.tv_price.setText("");
                }
            }

            // Status 1 shows the animated gif and the watch count. Status 2 shows a static icon
            // and the estimate-time text. Any other value is treated as the third state, with a
            // different static icon and the watch count. Each branch sets both icon visibilities
            // and the background, so a recycled row never keeps the previous row's badge.
            int status = model.getStatus();
            if (status==1){
                viewHolder.imgGif.setVisibility(View.VISIBLE);
                viewHolder.imgLital.setVisibility(View.GONE);
                viewHolder.tv_live_status.setText(SHTApp.getForeign("直播中"));
                viewHolder.tv_live_time.setText(model.getTop_watch_nums()+ SHTApp.getForeign("人观看"));
                viewHolder.li_live_bg.setBackground(mContext.getResources().getDrawable(R.drawable.zb_hotlive_red));
            }else if (status==2){
                viewHolder.imgGif.setVisibility(View.GONE);
                viewHolder.imgLital.setVisibility(View.VISIBLE);
                viewHolder.tv_live_status.setText(SHTApp.getForeign("预告"));
                viewHolder.imgLital.setBackground(mContext.getResources().getDrawable(R.mipmap.zb_yg));
                viewHolder.tv_live_time.setText(model.getEstimate_time());
                viewHolder.li_live_bg.setBackground(mContext.getResources().getDrawable(R.drawable.zb_hotlive_huang));
            }else{
                viewHolder.li_live_bg.setBackground(mContext.getResources().getDrawable(R.drawable.zb_hotlive_fen_red));
                viewHolder.imgGif.setVisibility(View.GONE);
                viewHolder.imgLital.setVisibility(View.VISIBLE);
                viewHolder.tv_live_status.setText(SHTApp.getForeign("回放"));
                viewHolder.imgLital.setBackground(mContext.getResources().getDrawable(R.mipmap.zb_hf));
                viewHolder.tv_live_time.setText(model.getTop_watch_nums()+ SHTApp.getForeign("人观看"));
            }
            viewHolder.tv_title.setText(model.getTitle());
            viewHolder.tv_desc.setText(model.getDesc());
            viewHolder.tv_nickname.setText(model.getNickname());
            // The avatar goes through ImageLoader with the app's head-image options, while the
            // cover image and goods thumbnails go through Glide. Glide applies CenterCrop and then
            // GlideRoundTransform with radius 6.
            ImageLoader.getInstance().displayImage(model.getAvatar(),viewHolder.rippleImageView, SHTApp.options_cacheOnDisc_HeadImg);
            Glide.with(mContext).load(model.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 6))
                    .into(viewHolder.img1);
            // The listener captures the position and model from this bind. A tap reports the
            // bind-time index even if the list has changed since, until the row is bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monLiveClickListener!=null){
                        monLiveClickListener.onLiveClickListener(position,model);
                    }
                }
            });


        }

    }




    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return null == list ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row of this adapter gets the same type.
        if (mLayoutHelper.getLane()==1){
            return 3;
        }
        return 10;
    }

    /*
     * 根据不同的类型初始化内容ViewHolder
     */
    class ViewContentHolder extends MainViewHolder {
        ImageView img1,img2,img3;
        TextView tv_zan,tv_live_time,tv_title,tv_desc,tv_price,tv_price2,tv_nickname,tv_live_status;
        RelativeLayout re2,re3;
        RoundImageView rippleImageView;
        GifImageView imgGif;
        LinearLayout li_main,li_live_bg;
        ImageView imgLital;

        /**
         * The view type picks which ids exist: type 3 uses img3, re3 and the sized li_main, while
         * other types use tv_zan. The shared lookups above cover ids present in both layouts.
         */
        public ViewContentHolder(View itemView,int viewType) {
            super(itemView);
            imgLital=itemView.findViewById(R.id.imgLital);
            li_live_bg=itemView.findViewById(R.id.li_live_bg);
            tv_live_time=itemView.findViewById(R.id.tv_live_time);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_desc=itemView.findViewById(R.id.tv_desc);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_price2=itemView.findViewById(R.id.tv_price2);
            tv_nickname=itemView.findViewById(R.id.tv_nickname);
            rippleImageView=itemView.findViewById(R.id.img_avap);
            imgGif=itemView.findViewById(R.id.imgGif);
            tv_live_status=itemView.findViewById(R.id.tv_live_status);
            if (viewType==3){
                img1=itemView.findViewById(R.id.img1);
                li_main=itemView.findViewById(R.id.li_main);
                LinearLayout.LayoutParams re2Params2 = (LinearLayout.LayoutParams) li_main.getLayoutParams();
                // The row height is half of the screen width less 30 px; for example, a 1080 px
                // screen gives (1080 - 30) / 2 = 525.
                re2Params2.height=(SHTApp.screenWidth - 30) / 2;
                li_main.setLayoutParams(re2Params2);
                img2=itemView.findViewById(R.id.img2);
                img3=itemView.findViewById(R.id.img3);
                re2=itemView.findViewById(R.id.re2);
                re3=itemView.findViewById(R.id.re3);
                RelativeLayout.LayoutParams re2Params = (RelativeLayout.LayoutParams) re2.getLayoutParams();
                int with = Utils.dip2px(6.0F);
                int rkw = Utils.dip2px(10.0F);
                // re2 and re3 become equal squares sized from the row height, after subtracting
                // twice rkw plus with. For example, if dip2px returned 30 and 18, a 525 row gives
                // (525 - (60 + 18)) / 2 = 223, and integer division drops the half pixel.
                re2Params.height=(re2Params2.height-(rkw*2+with))/2;
                re2Params.width=(re2Params2.height-(rkw*2+with))/2;
                re2.setLayoutParams(re2Params);
                RelativeLayout.LayoutParams re3Params = (RelativeLayout.LayoutParams) re3.getLayoutParams();
                re3Params.height=(re2Params2.height-(rkw*2+with))/2;
                re3Params.width=(re2Params2.height-(rkw*2+with))/2;
                re3.setLayoutParams(re3Params);
            }else{
                img1=itemView.findViewById(R.id.img1);
                li_main=itemView.findViewById(R.id.li_main);
                re2=itemView.findViewById(R.id.re2);
                img2=itemView.findViewById(R.id.img2);
                tv_zan=itemView.findViewById(R.id.tv_zan);
                LinearLayout.LayoutParams re2Params2 = (LinearLayout.LayoutParams) re2.getLayoutParams();
                // The grid thumbnail area is half of the screen width less 45 px; for example, a
                // 1080 px screen gives (1080 - 45) / 2 = 517.
                re2Params2.height=(SHTApp.screenWidth - 45) / 2;
                re2.setLayoutParams(re2Params2);
            }

        }
    }
    /**
     * Called with the position and model captured at bind time.
     */
    public interface onLiveClickListener{
        void onLiveClickListener(int index,ZBHotLiveListModel zbPlayingModel);
    }
}
