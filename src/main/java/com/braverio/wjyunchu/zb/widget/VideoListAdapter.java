/*
 * Binds SVItemModel entries to full-screen video rows. onBindViewHolder fills in the author,
 * title, counts and follow state. It then shows the goods button and, on the playing row, a card
 * for the first goods. It sizes the action column's bottom margin and sets up the player. The
 * player plays only when init(true) was called and the item is marked playing; any other row is
 * paused and shows its cover. The values set through init, setVideoUrl,
 * setShowBottomGoodsAnimation and setKeyVisible are read only during binding, so rows show a
 * change only once they are bound again. Taps go to the VideoOperateListener; with no listener set
 * they do nothing.
 */
package com.braverio.wjyunchu.zb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.zb.adapter.BaseRecyclerAdapter;
import com.braverio.wjyunchu.zb.model.SVItemModel;
import com.braverio.wjyunchu.zb.model.ShopRedirectInfoModel;
import com.braverio.wjyunchu.zb.model.ZBRecommendSonGoodsModel;
import com.braverio.wjyunchu.zb.player.FullScreenLayoutNoViewVideo;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the full-screen short-video feed (VideoListScrollActivity): one video per screen with its
 * author, follow button, like, comment, share and goods buttons. Only the row whose model is
 * playing plays (once init(true) allowed it); the others pause and show their cover. Taps go to
 * the VideoOperateListener.
 */
public class VideoListAdapter extends BaseRecyclerAdapter<VideoListAdapter.ViewHolder> {

    public interface VideoOperateListener {
        /**
         * Receives the adapter position captured when the row was bound; the same holds for zan
         * and PL.
         */
        void openSharePanel(int position);

        void zan(int position);

        void PL(int position);

        /**
         * Called by the bottom goods card with the first goods' type, redirect info and redirect
         * url.
         */
        void toBuy(String type, ShopRedirectInfoModel shopRedirectInfoModel, String redirect_url);

        /**
         * Receives the row's follow flag as read at click time, not a position.
         */
        void focus(int zt);

        /**
         * Receives the row's whole goods list, never null.
         */
        void openGoodsPanel(List<ZBRecommendSonGoodsModel> goods_list);

        /**
         * The comment-input tap calls this with true, then PL with the same position.
         */
        void clickEditText(boolean isClick, int currentPostion);

        /**
         * Receives the author id of the row's item.
         */
        void openAutherpage(String id);
    }

    private final Context mContext;
    /**
     * Held as given and read live by getItemCount and onBindViewHolder; null gives zero rows.
     */
    private final List<SVItemModel> datas;
    private final FragmentManager fragmentManager;
    private VideoOperateListener mOperateListener;
    /**
     * Defaults to false, so no row starts playing until init(true).
     */
    private boolean mInitIsPlay;
    /** A clip played in place of the playing row's own video (null: the row's video). */
    private String video_url;
    /**
     * video_url replaces a row's own video only while this is true.
     */
    private boolean isVideoPlaying;
    private boolean showBottomGoodsAnimation;
    /**
     * Defaults to true, which gives the action column the larger 48dp bottom margin.
     */
    private boolean keyVisible = true;

    public VideoListAdapter(Context context, List<SVItemModel> datas, FragmentManager fragmentManager) {
        this.mContext = context;
        this.datas = datas;
        this.fragmentManager = fragmentManager;
    }

    /** Whether the playing row may start playing when bound. */
    public void init(boolean initIsPlay) {
        mInitIsPlay = initIsPlay;
    }

    public void setVideoUrl(String url, boolean isPlaying) {
        this.video_url = url;
        this.isVideoPlaying = isPlaying;
    }

    /** Whether the playing row shows its first goods as a card at the bottom. */
    public void setShowBottomGoodsAnimation(boolean show) {
        this.showBottomGoodsAnimation = show;
    }

    /** With the navigation keys visible the row keeps room for them at the bottom. */
    public void setKeyVisible(boolean keyVisible) {
        this.keyVisible = keyVisible;
    }

    public void setmOperateListener(VideoOperateListener listener) {
        this.mOperateListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zb_item_videolist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click listeners below keep this same model object, so focus reads getFollow() at tap
        // time and not at bind time.
        final SVItemModel item = datas.get(position);
        final int pos = position;

        holder.tv_name.setText(item.getNickname());
        holder.tv_title.setText(item.getTitle() == null ? "" : item.getTitle());
        ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatar_top, SHTApp.options_cacheOnDisc_HeadImg);
        // A null or empty count shows "0"; the same applies to the comment count below.
        holder.tv_zan.setText(TextUtils.isEmpty(item.getZan()) ? "0" : item.getZan());
        holder.tv_pj.setText(TextUtils.isEmpty(item.getCommonts()) ? "0" : item.getCommonts());
        // Only the selected state is set, so binding shows the liked look without the pop
        // animation that LikeImageView.start() plays.
        holder.imgZan.setSelected(item.getIs_zan() == 1);
        // Only a follow value of 1 shows the followed label and background; any other value shows
        // the follow prompt.
        if (item.getFollow() == 1) {
            holder.tv_guanzhu.setText(SHTApp.getForeign("已关注"));
            holder.tv_guanzhu.setBackgroundResource(R.drawable.zb_zhuanzhu_complete_bg);
        } else {
            holder.tv_guanzhu.setText(SHTApp.getForeign("+ 关注"));
            holder.tv_guanzhu.setBackgroundResource(R.drawable.zb_zhuanzhu_bg);
        }
        final List<ZBRecommendSonGoodsModel> goods = item.getGoods_list();
        boolean hasGoods = goods != null && !goods.isEmpty();
        holder.img_goods.setVisibility(hasGoods ? View.VISIBLE : View.GONE);
        // A recycled holder may still show the previous row's card, so the card is hidden and its
        // animation cleared before it is considered again.
        holder.li_bottom_goods.setVisibility(View.GONE);
        holder.li_bottom_goods.clearAnimation();
        // The card appears only on the playing row, with goods present and the flag set by
        // setShowBottomGoodsAnimation.
        if (hasGoods && item.isPlaying() && showBottomGoodsAnimation) {
            ZBRecommendSonGoodsModel first = goods.get(0);
            holder.li_bottom_goods.setVisibility(View.VISIBLE);
            holder.tv_goods_price.setText(first.getPrice());
            Glide.with(mContext).load(first.getImg()).into(holder.img_bottom_goods);
            holder.li_bottom_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOperateListener != null) {
                        mOperateListener.toBuy(first.getType(), first.getShop_redirect_info(), first.getRedirect_url());
                    }
                }
            });
        }
        // The cast needs li_action's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.li_action.getLayoutParams();
        // dp rounds half up. At density 3, dp(48) = (int)(144 + 0.5) = 144 and dp(16) = (int)(48 +
        // 0.5) = 48.
        lp.bottomMargin = keyVisible ? dp(48) : dp(16);
        holder.li_action.setLayoutParams(lp);

        // The player: the row's own video, or the clip set by setVideoUrl on the playing row.
        String url = item.getVideo_url();
        // All three must hold for the override clip to play; otherwise, for example with
        // isVideoPlaying false or an empty video_url, the row plays its own url.
        if (item.isPlaying() && isVideoPlaying && !TextUtils.isEmpty(video_url)) {
            url = video_url;
        }
        holder.gsyVideoPlayer.loadCoverImage(item.getCover(), R.color.background_publish);
        holder.gsyVideoPlayer.setUp(url, true, "");
        // The row's view is tagged with the url actually given to the player.
        holder.itemView.setTag(url);
        holder.gsyVideoPlayer.setLIVETYPE(FullScreenLayoutNoViewVideo.LIVE_TYPE_REPLAY);
        holder.gsyVideoPlayer.setLooping(true);
        holder.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        holder.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        holder.gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // The tag follows the pattern "sv" plus the position, for example "sv3" for position 3,
        // and is paired with the same play position.
        holder.gsyVideoPlayer.setPlayTag("sv" + position);
        holder.gsyVideoPlayer.setPlayPosition(position);
        holder.gsyVideoPlayer.setIsTouchWiget(false);
        holder.gsyVideoPlayer.setNeedShowWifiTip(false);
        holder.gsyVideoPlayer.setKeepScreenOn(true);
        if (mInitIsPlay && item.isPlaying()) {
            // A seek of 0 or less starts the video from the beginning.
            if (item.getSeek() > 0) {
                holder.gsyVideoPlayer.setSeekOnStart(item.getSeek());
            }
            holder.gsyVideoPlayer.startPlayLogic();
        } else {
            // Rows not allowed to play are paused, and their thumbnail layer is made visible so
            // the cover shows instead of a frame.
            holder.gsyVideoPlayer.onVideoPause(true);
            holder.gsyVideoPlayer.mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) mOperateListener.openSharePanel(pos);
            }
        });
        holder.li_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) mOperateListener.zan(pos);
            }
        });
        holder.li_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) mOperateListener.PL(pos);
            }
        });
        // The hint text is set again on every bind.
        holder.tv_comment_input.setText(SHTApp.getForeign("说点什么..."));
        holder.tv_comment_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.clickEditText(true, pos);
                    mOperateListener.PL(pos);
                }
            }
        });
        holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) mOperateListener.focus(item.getFollow());
            }
        });
        holder.img_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden when the list is null or empty, and the null check also
                // guards the tap.
                if (mOperateListener != null && goods != null) mOperateListener.openGoodsPanel(goods);
            }
        });
        // The avatar and the name share one listener that opens the author's page.
        View.OnClickListener toAuthor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) mOperateListener.openAutherpage(item.getAuthor_id());
            }
        };
        holder.avatar_top.setOnClickListener(toAuthor);
        holder.tv_name.setOnClickListener(toAuthor);
    }

    /**
     * Converts dp to pixels with the screen density, rounding half up.
     */
    private int dp(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Looks up every child view once per created holder, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public FullScreenLayoutNoViewVideo gsyVideoPlayer;
        public RoundImageView avatar_top;
        public TextView tv_name;
        public TextView tv_title;
        public TextView tv_guanzhu;
        public LinearLayout li_action;
        public LinearLayout li_zan;
        public LikeImageView imgZan;
        public TextView tv_zan;
        public LinearLayout li_pl;
        public TextView tv_pj;
        public ImageView imgShare;
        public ImageView img_goods;
        public TextView tv_comment_input;
        public LinearLayout li_bottom_goods;
        public ImageView img_bottom_goods;
        public TextView tv_goods_price;

        public ViewHolder(View itemView) {
            super(itemView);
            gsyVideoPlayer = itemView.findViewById(R.id.detail_player);
            avatar_top = itemView.findViewById(R.id.avatar_top);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_guanzhu = itemView.findViewById(R.id.tv_guanzhu);
            li_action = itemView.findViewById(R.id.li_action);
            li_zan = itemView.findViewById(R.id.li_zan);
            imgZan = itemView.findViewById(R.id.imgZan);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            li_pl = itemView.findViewById(R.id.li_pl);
            tv_pj = itemView.findViewById(R.id.tv_pj);
            imgShare = itemView.findViewById(R.id.imgShare);
            img_goods = itemView.findViewById(R.id.img_goods);
            tv_comment_input = itemView.findViewById(R.id.tv_comment_input);
            li_bottom_goods = itemView.findViewById(R.id.li_bottom_goods);
            img_bottom_goods = itemView.findViewById(R.id.img_bottom_goods);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
        }
    }
}
