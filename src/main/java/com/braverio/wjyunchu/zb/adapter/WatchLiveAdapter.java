/*
 * Binds each item of a live-stream list to a full-height player page and forwards every user
 * action on that page to one VideoOperateListener. Before binding, the host sets shared state:
 * setVideoUrl can make every page loop one given URL instead of its own stream, init or
 * refreshAdapter decide whether a page whose item is marked playing actually starts, and
 * setKeyVisible changes the page height. onBindViewHolder reads ZBHotLiveListModel fields, sets up
 * the player, switches overlays on or off, builds a chat list of at most one notice, and attaches
 * click handlers that pass the bound position. The report popup is created once and reused, and
 * reportPosition tracks which page opened it.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.userdefineview.RoundedImageViewNew2;
import com.braverio.wjyunchu.zb.model.ChatModel;
import com.braverio.wjyunchu.zb.model.ZBHotLiveListModel;
import com.braverio.wjyunchu.zb.player.FullScreenLayoutNoViewVideo;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.braverio.wjyunchu.zb.widget.ClearScreenLayout;
import com.braverio.wjyunchu.zb.widget.FlutteringLayout;
import com.braverio.wjyunchu.zb.widget.MyLinearLayoutManager;
import com.braverio.wjyunchu.zb.widget.SlideDirection;
import com.braverio.wjyunchu.zb.widget.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.zy.lib.countdown.CountDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item fills a whole page, and the adapter keeps no per-item view state. Every bind therefore
 * works out visibility again from the item and from the flags below, so a reused holder never
 * keeps overlays from the item it showed before.
 */
public class WatchLiveAdapter extends BaseRecyclerAdapter<WatchLiveAdapter.ViewHolder> {

    /**
     * Callbacks for page actions. A handler calls one only when a listener is set, and a position
     * argument is the adapter position captured when the page was bound.
     */
    public interface VideoOperateListener {
        void hitRecode();

        void hitBottomGoods();

        void hitLove();

        void liveError();

        /**
         * Gets true when the chat bar is tapped and false when a clear-screen slide begins.
         */
        void clickEditText(boolean visible, int position);

        void openSettingPanel(int position);

        void openGoodsPanel(int position);

        void openSharePanel(int position);

        void openDiscoutPanel(int position);

        /**
         * Gets the item's current follow value, not the new state. The label logic treats 1 as
         * followed.
         */
        void focus(int isFocus);

        void goAutherHome();

        void liveNotice();

        void huiFang(int position);

        void goHome();

        void report(int position);

        /**
         * Fired from the back-to-live button, which bind shows only in goods-replay mode.
         */
        void backLive();
    }

    /**
     * Stays null until setmOperateListener is called. Every handler checks for null, so taps
     * before that do nothing beyond their local effects.
     */
    private VideoOperateListener mOperateListener;
    /**
     * Held by reference and read directly by getItemCount and bind, so the owner must notify the
     * adapter after changing it.
     */
    private List<ZBHotLiveListModel> datas;
    private Context mContext;
    /**
     * When true, the page height also subtracts the back-button height, which leaves room while
     * the keyboard is shown.
     */
    private boolean isKeyVisible;
    private boolean isShowBottomGoodsAnimation = false;
    /**
     * Gate for playback on bind. When false, every bound page is paused whatever the item's
     * playing flag says.
     */
    private boolean mInitIsPlay;
    /**
     * Set to the most recently created holder and overwritten by each onCreateViewHolder call.
     */
    private ViewHolder holder;

    /**
     * When this is non-empty and isVideoPlaying is true, every bound page plays this URL in a loop
     * instead of its own play_url.
     */
    private String video_url;
    private boolean isVideoPlaying;
    /**
     * Counts only in that URL mode. It shows the back-to-live button and a hint that hides itself
     * after five seconds.
     */
    private boolean isGoodsPlay;

    /**
     * Created lazily on first use and shared by all pages.
     */
    PopupWindow myPop;
    //举报弹窗当前对应的位置
    private int reportPosition;

    public WatchLiveAdapter(Context mContext, List<ZBHotLiveListModel> datas, FragmentManager fragmentManager) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Only stores the values. Pages pick them up on their next bind, for example after
     * refreshAdapter.
     */
    public void setVideoUrl(String url, boolean isPlayi, boolean isgoodsPlayw) {
        video_url = url;
        isVideoPlaying = isPlayi;
        isGoodsPlay = isgoodsPlayw;
    }

    public boolean isShowBottomGoodsAnimation() {
        return isShowBottomGoodsAnimation;
    }

    public void setShowBottomGoodsAnimation(boolean showBottomGoodsAnimation) {
        isShowBottomGoodsAnimation = showBottomGoodsAnimation;
    }

    /**
     * Sets the play gate without a rebind, for use before the first layout. refreshAdapter sets it
     * and rebinds every item.
     */
    public void init(boolean mInitIsPlay) {
        this.mInitIsPlay = mInitIsPlay;
    }

    public void refreshAdapter(boolean mInitIsPlay) {
        this.mInitIsPlay = mInitIsPlay;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The new holder also replaces the adapter-wide holder field.
        holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_watchlive, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        //声明小视频高度
        if (isKeyVisible) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.root_view.getLayoutParams();// 取控件当前的布局参数
            lp.height = DimensUtil.getScreenRealHeight(mContext) - DimensUtil.getBackButtonHight(mContext) - CommonUtil.getStatusBarHeight(mContext);
            lp.width = SHTApp.screenWidth;
            holder.root_view.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.root_view.getLayoutParams();// 取控件当前的布局参数
            lp.height = DimensUtil.getScreenRealHeight(mContext) - CommonUtil.getStatusBarHeight(mContext);
            lp.width = SHTApp.screenWidth;
            holder.root_view.setLayoutParams(lp);
        }
        // Final because the click handlers below capture it and read is_admin and follow when
        // tapped.
        final ZBHotLiveListModel videoInfo = datas.get(i);
        String url = videoInfo.getPlay_url();
        // Stays empty unless the page starts playing below, in which case it holds only the notice
        // message.
        List<ChatModel> models = new ArrayList<>();
        holder.gsyVideoPlayer.setTag("live");
        // A recycled holder may still show another item's goods or record overlay or its running
        // animation, so both are reset before any mode logic runs.
        holder.re_bottom_goods.setVisibility(View.GONE);
        holder.re_bottom_goods.clearAnimation();
        holder.re_record.setVisibility(View.GONE);
        holder.re_record.clearAnimation();
        //加载封面图
        if (!TextUtils.isEmpty(videoInfo.getImg2()))
            holder.gsyVideoPlayer.loadCoverImage(videoInfo.getImg2(), R.color.background_publish);
        //获取用户头像
        ImageLoader.getInstance().displayImage(videoInfo.getAvatar(),
                holder.avatar_top, SHTApp.options_cacheOnDisc_HeadImg);
        holder.tv_id_room.setText("ID:" + videoInfo.getLive_no());
        holder.tv_name.setText(videoInfo.getNickname());
        //不需要封面
        holder.gsyVideoPlayer.imgCoverView.setVisibility(View.GONE);
        //是否在从视频开始播放的情况下。
        if (!TextUtils.isEmpty(video_url) && isVideoPlaying) {
            holder.gsyVideoPlayer.setUp(video_url, true, "");
            // The item view is tagged with the URL actually used, so the host can match a page to
            // what it plays.
            holder.itemView.setTag(video_url);
            holder.li_over.setVisibility(View.GONE);
            holder.clearView.setVisibility(View.GONE);
            holder.li_room.setVisibility(View.GONE);
            holder.imgYHQ.setVisibility(View.GONE);
            holder.re_live_chat.setVisibility(View.GONE);
            if (isGoodsPlay) {
                holder.rl_back_live.setVisibility(View.VISIBLE);
                holder.rl_goodsplay_hint.setVisibility(View.VISIBLE);
                // The hint hides itself after 5000 ms. The back-to-live button stays visible.
                holder.rl_goodsplay_hint.postDelayed(() -> {
                    holder.rl_goodsplay_hint.setVisibility(View.GONE);
                }, 5000);
            } else {
                holder.rl_back_live.setVisibility(View.GONE);
                holder.rl_goodsplay_hint.setVisibility(View.GONE);
            }
            holder.gsyVideoPlayer.setIsTouchWiget(true);
            // The player gets type 2 here and type 1 in the live branch.
            holder.gsyVideoPlayer.setLIVETYPE(2);
            holder.imgCover.setVisibility(View.GONE);
            //设置循环
            holder.gsyVideoPlayer.setLooping(true);
        } else {
            //设置为直播
            holder.li_over.setVisibility(View.GONE);
            holder.imgCover.setVisibility(View.GONE);
            holder.gsyVideoPlayer.setLooping(false);
            holder.li_room.setVisibility(View.VISIBLE);
            holder.clearView.setVisibility(View.VISIBLE);
            holder.re_live_chat.setVisibility(View.VISIBLE);
            holder.imgYHQ.setVisibility(View.VISIBLE);
            holder.rl_back_live.setVisibility(View.GONE);
            holder.rl_goodsplay_hint.setVisibility(View.GONE);
            // For an admin item, the coupon, like button and floating hearts are hidden. This
            // overrides the VISIBLE set on the coupon icon just above.
            if (videoInfo.isIs_admin()) {
                holder.imgYHQ.setVisibility(View.GONE);
                holder.imgLove.setVisibility(View.GONE);
                holder.flutteringLayout.setVisibility(View.GONE);
            } else {
                holder.imgYHQ.setVisibility(View.VISIBLE);
                holder.imgLove.setVisibility(View.VISIBLE);
                holder.flutteringLayout.setVisibility(View.VISIBLE);
            }
            holder.gsyVideoPlayer.setUpLazy(url, true, null, null, "");
            // The tag here is the item's play URL, matching the URL set up on the line before.
            holder.itemView.setTag(videoInfo.getPlay_url());
            //设置为直播
            holder.gsyVideoPlayer.setLIVETYPE(1);
        }
        // Title, back and fullscreen controls are hidden on every bind. The checks skip the call
        // when a control is already gone.
        if (holder.gsyVideoPlayer.getTitleTextView().getVisibility() != View.GONE) {
            holder.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        }
        if (holder.gsyVideoPlayer.getBackButton().getVisibility() != View.GONE) {
            holder.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        }
        if (holder.gsyVideoPlayer.getFullscreenButton().getVisibility() != View.GONE) {
            holder.gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        }
        // Tells the player which page it belongs to, by position, both as a string tag and as an
        // int.
        holder.gsyVideoPlayer.setPlayTag("" + i);
        holder.gsyVideoPlayer.setPlayPosition(i);
        holder.gsyVideoPlayer.setAutoFullWithSize(true);
        holder.gsyVideoPlayer.setReleaseWhenLossAudio(false);
        holder.gsyVideoPlayer.setShowFullAnimation(true);
        // Touch control is turned on only in URL mode, using the same test as the branch above. In
        // live mode this turns it off.
        holder.gsyVideoPlayer.setIsTouchWiget(!TextUtils.isEmpty(video_url) && isVideoPlaying);
        //不显示非WIFI提示
        holder.gsyVideoPlayer.setNeedShowWifiTip(false);
        holder.gsyVideoPlayer.setKeepScreenOn(true);
        // Three outcomes. Gate on and item playing: playback starts, hearts animate and the notice
        // is added. Gate on but item not playing, or gate off: the player pauses, hearts stop, the
        // flying text and goods overlays are cleared and the thumbnail layer is shown.
        if (mInitIsPlay) {
            if (videoInfo.isPlaying()) {
                // The seek applies only when positive. With a seek of 0, playback starts from the
                // beginning.
                if (videoInfo.getSeek() > 0) {
                    holder.gsyVideoPlayer.setSeekOnStart(videoInfo.getSeek());
                }
                holder.gsyVideoPlayer.startPlayLogic();
                //打开点赞
                holder.flutteringLayout.startAnimation();
                //公告消息：红色标题 + 白色提示内容
                ChatModel model = new ChatModel();
                // Notice message: a red title followed by a white body. If the title returned by
                // getForeign has 2 characters, red is applied over [0, 2). The white span is set
                // after the body is appended and covers [2, end).
                String foreign = SHTApp.getForeign("公告");
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(foreign);
                ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, foreign.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.append(SHTApp.getForeign("  郑重提示：购买直播推荐产品请确认您拍下的购买链接描述与实际商品一致，禁止线下交易，更不要相信其他交易交易方式，谨防上当受骗！"));
                ssb.setSpan(new ForegroundColorSpan(Color.WHITE), foreign.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                model.setJOIN_MSG(ssb);
                models.add(model);
            } else {
                //关闭点赞
                holder.gsyVideoPlayer.onVideoPause(true);
                holder.flutteringLayout.onDestory();
                holder.tv_fly.setVisibility(View.GONE);
                holder.tv_fly.clearAnimation();
                holder.re_bottom_goods.setVisibility(View.GONE);
                holder.re_bottom_goods.clearAnimation();
                holder.gsyVideoPlayer.mThumbImageViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //关闭点赞
            holder.gsyVideoPlayer.onVideoPause(true);
            holder.flutteringLayout.onDestory();
            holder.tv_fly.setVisibility(View.GONE);
            holder.tv_fly.clearAnimation();
            holder.re_bottom_goods.setVisibility(View.GONE);
            holder.re_bottom_goods.clearAnimation();
            holder.gsyVideoPlayer.mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }
        //设置回调事件
        holder.gsyVideoPlayer.setCallBack(new FullScreenLayoutNoViewVideo.ControllerCallBack() {
            @Override
            public void playAndPause(int status) {
                switch (status) {
                    case 7:
                        if (mOperateListener != null) {
                            mOperateListener.liveError();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDigger(String id) {
            }
        });

        // This handler and those below capture i, the position at bind time, and pass it to the
        // listener.
        holder.re_live_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.clickEditText(true, i);
                }
            }
        });

        holder.rl_back_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.backLive();
                }
            }
        });

        // Only the start of a slide does anything: it reports clickEditText(false, i). Finished
        // clears and restores are ignored. The constructor limits slides to the right.
        holder.clearView.setOnSlideListener(new ClearScreenLayout.OnSlideClearListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onBeginSliding() {
                if (mOperateListener != null) {
                    mOperateListener.clickEditText(false, i);
                }
            }

            @Override
            public void onRestored() {

            }
        });
        // Only a follow value of 1 shows the followed label and its background. Any other value
        // shows the follow label.
        if (videoInfo.getFollow() == 1) {
            holder.tv_guanzhu.setText(SHTApp.getForeign("已关注"));
            holder.tv_guanzhu.setBackground(mContext.getResources().getDrawable(R.drawable.zb_zhuanzhu_complete_bg));
        } else {
            holder.tv_guanzhu.setText(SHTApp.getForeign("关注"));
            holder.tv_guanzhu.setBackground(mContext.getResources().getDrawable(R.drawable.zb_zhuanzhu_bg));
        }
        //设置地址
        if (!TextUtils.isEmpty(videoInfo.getArea())) {
            holder.tv_address.setText("|" + videoInfo.getArea());
        } else {
            holder.tv_address.setText("");
        }
        //点赞按钮点击事件
        holder.imgLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart is added before the listener check, so it appears even when no
                // listener is set.
                holder.flutteringLayout.addHeart();
                if (mOperateListener != null) {
                    mOperateListener.hitLove();
                }
            }
        });

        holder.re_bottom_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.hitBottomGoods();
                }
            }
        });

        holder.re_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.hitRecode();
                }
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.openSharePanel(i);
                }
            }
        });

        //设置三点按钮
        holder.imgThreePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //卖家
                if (videoInfo.isIs_admin()) {
                    if (mOperateListener != null) {
                        mOperateListener.openSettingPanel(i);
                    }
                } else {
                    //用户举报
                    showReportDialog(holder, i);
                }
            }
        });

        holder.img_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.openGoodsPanel(i);
                }
            }
        });

        holder.imgYHQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.openDiscoutPanel(i);
                }
            }
        });

        holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    // Passes the follow value read at tap time from the bound item, so the
                    // listener decides the toggle.
                    mOperateListener.focus(videoInfo.getFollow());
                }
            }
        });

        holder.re_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.goAutherHome();
                }
            }
        });

        holder.tv_setup_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.liveNotice();
                }
            }
        });

        holder.tv_over_huifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.huiFang(i);
                }
            }
        });

        holder.tv_over_gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateListener != null) {
                    mOperateListener.goHome();
                }
            }
        });

        // Each bind creates a new chat adapter over models, replacing whatever the holder's chat
        // list showed before.
        ChatListAdapter adapter = new ChatListAdapter(mContext, models);
        adapter.openLoadAnimation();
        adapter.setNotDoAnimationCount(2);
        adapter.openLoadAnimation(1);
        holder.lvLiveRoom.setAdapter(adapter);
    }

    /**
     * Updates reportPosition on every call, so the shared popup's report tap sends the page that
     * opened it most recently.
     */
    private void showReportDialog(ViewHolder holder, int position) {
        reportPosition = position;
        if (myPop == null) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.zb_popupwindow_report, null, false);
            TextView view1 = view.findViewById(R.id.tv_name);
            view1.setText(SHTApp.getForeign("举报"));
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myPop.dismiss();
                    if (mOperateListener != null) {
                        mOperateListener.report(reportPosition);
                    }
                }
            });
            // The popup is a 56 dp square. With a density of 3, that is 168 px on each side.
            myPop = new PopupWindow(view, DimensUtil.dp2px(mContext, 56), DimensUtil.dp2px(mContext, 56));
            // 点击其他地方消失
            myPop.setBackgroundDrawable(new ColorDrawable());
            myPop.setOutsideTouchable(true); //touch outside can dismiss
            myPop.setFocusable(true);
            myPop.getContentView().measure(0, 0);
        }

        // Centres the popup horizontally over the three-dot button and places it above the button.
        // leftC is (popup width − button width) / 2. For example, with a 168 px popup and a 96 px
        // button, leftC = 36, so x = buttonX − 36 and y = buttonTop − 168 − 60.
        int[] location = new int[2];
        holder.imgThreePoint.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标，注意这个值是要从屏幕顶端算起，也就是包括了通知栏的高度
        int pop2View = DimensUtil.dp2px(mContext, 56);
        int leftC = (pop2View - holder.imgThreePoint.getWidth()) / 2;
        // A second tap while the popup is open does not reposition or reopen it.
        if (!myPop.isShowing()) {
            myPop.showAtLocation(holder.imgThreePoint, Gravity.NO_GRAVITY, location[0] - leftC, location[1] - myPop.getHeight() - 60);//设置layout在PopupWindow中显示的位置
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list live, so its size must match what the adapter was last notified of.
        return datas.size();
    }

    /**
     * Inner, non-static class so the constructor can use the adapter's mContext for sizes and the
     * layout manager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View imgCover;
        public TextView tv_record_price;
        public RelativeLayout root_view;
        public RelativeLayout re_record;
        public RelativeLayout rl_back_live;
        public RelativeLayout rl_goodsplay_hint;
        public ImageView imgRecord;
        public TextView tv_record_no;
        public TextView tv_record_talking;
        public FullScreenLayoutNoViewVideo gsyVideoPlayer;
        public RelativeLayout re_main;
        public ClearScreenLayout clearView;
        public RelativeLayout re_live_chat;
        public ImageView img_goods;
        public LinearLayout li_action_view;
        public ImageView imgLove;
        public FlutteringLayout flutteringLayout;
        public RecyclerView lvLiveRoom;
        public TextView tv_fly;
        public ImageView imgShare;
        public ImageView imgThreePoint;
        public ImageView imgYHQ;
        public RoundImageView avatar_top;
        public TextView tv_name;
        public TextView tv_id_desc;
        public TextView tv_id_room;
        public TextView tv_guankan;
        public TextView tv_see;
        public TextView tv_address;
        public TextView tv_guanzhu;
        public TextView tv_zb_title;
        public CountDownView tv_djs;
        public TextView tv_djs_desc;
        public TextView tv_setup_notice;
        public LinearLayout li_djs;
        public LinearLayout li_over;
        public LinearLayout li_room;
        public TextView tv_over;
        public TextView tv_over_huifang;
        public TextView tv_over_gohome;
        public RoundedImageViewNew2 roundImg;
        public RelativeLayout re_bottom_goods;
        public TextView tv_bt_goodname;
        public TextView tv_bt_goodprice;
        public TextView tv_goods_count;
        public View re_tx;
        public TextView tv_zan;


        public ViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            tv_record_price = itemView.findViewById(R.id.tv_record_price);
            root_view = itemView.findViewById(R.id.root_view);
            re_record = itemView.findViewById(R.id.re_record);
            rl_back_live = itemView.findViewById(R.id.rl_back_live);
            rl_goodsplay_hint = itemView.findViewById(R.id.rl_goodsplay_hint);
            imgRecord = itemView.findViewById(R.id.imgRecord);
            tv_record_no = itemView.findViewById(R.id.tv_record_no);
            tv_record_talking = itemView.findViewById(R.id.tv_record_talking);
            gsyVideoPlayer = (FullScreenLayoutNoViewVideo) itemView.findViewById(R.id.detail_player);
            re_main = itemView.findViewById(R.id.re_main);
            //声明小视频高度
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root_view.getLayoutParams();// 取控件当前的布局参数
            // Starting height used before the first bind. onBindViewHolder always overwrites it
            // with its own keyboard-dependent value.
            lp.height = SHTApp.screenHeight + DimensUtil.getBackButtonHight(mContext) - CommonUtil.getStatusBarHeight(mContext);
            lp.width = SHTApp.screenWidth;
            root_view.setLayoutParams(lp);
            //清屏幕
            clearView = itemView.findViewById(R.id.clearView);
            //如果设置了左右滑动，可以通过以下代码指定只能向左或向右滑动
            clearView.setSlideDirection(SlideDirection.RIGHT);//这里设置只允许向右滑动
            re_live_chat = itemView.findViewById(R.id.re_live_chat);
            img_goods = itemView.findViewById(R.id.img_goods);
            li_action_view = itemView.findViewById(R.id.li_action_view);
            imgLove = itemView.findViewById(R.id.imgLove);
            flutteringLayout = itemView.findViewById(R.id.flutteringLayout);
            //直播间消息列表
            lvLiveRoom = (RecyclerView) itemView.findViewById(R.id.lv_live_room);
            // Chat messages are laid out vertically from the top with 5 dp of spacing between
            // them.
            MyLinearLayoutManager linearLayout = new MyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            lvLiveRoom.setLayoutManager(linearLayout);
            int spaceHeight = DimensUtil.dp2px(mContext, 5);
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spaceHeight);
            lvLiveRoom.addItemDecoration(itemDecoration);
            tv_fly = itemView.findViewById(R.id.tv_fly);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgThreePoint = itemView.findViewById(R.id.imgThreePoint);
            imgYHQ = itemView.findViewById(R.id.imgYHQ);
            avatar_top = itemView.findViewById(R.id.avatar_top);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_id_desc = itemView.findViewById(R.id.tv_id_desc);
            // Fixed labels are set once per holder through getForeign, so a rebind does not
            // refresh them.
            tv_id_desc.setText(SHTApp.getForeign("直播ID"));
            tv_id_room = itemView.findViewById(R.id.tv_id_room);
            tv_guankan = itemView.findViewById(R.id.tv_guankan);
            tv_guankan.setText(SHTApp.getForeign("观看"));
            tv_see = itemView.findViewById(R.id.tv_see);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_guanzhu = itemView.findViewById(R.id.tv_guanzhu);
            tv_zb_title = itemView.findViewById(R.id.tv_zb_title);
            tv_djs = itemView.findViewById(R.id.tv_djs);
            // The countdown gets a transparent background and padding of 10, 2, 10, 2 once per
            // holder.
            tv_djs.setTextViewBgColor(Color.parseColor("#00000000"));
            tv_djs.setTextViewPadding(10, 2, 10, 2);
            tv_djs_desc = itemView.findViewById(R.id.tv_djs_desc);
            tv_djs_desc.setText(SHTApp.getForeign("开播倒计时"));
            tv_setup_notice = itemView.findViewById(R.id.tv_setup_notice);
            tv_setup_notice.setText(SHTApp.getForeign("设置开播提醒"));
            li_djs = itemView.findViewById(R.id.li_djs);
            li_over = itemView.findViewById(R.id.li_over);
            li_room = itemView.findViewById(R.id.li_room);
            tv_over = itemView.findViewById(R.id.tv_over);
            tv_over.setText(SHTApp.getForeign("本次直播已结束"));
            tv_over_huifang = itemView.findViewById(R.id.tv_over_huifang);
            tv_over_huifang.setText(SHTApp.getForeign("看回放"));
            tv_over_gohome = itemView.findViewById(R.id.tv_over_gohome);
            tv_over_gohome.setText(SHTApp.getForeign("去首页"));
            roundImg = itemView.findViewById(R.id.roundImg);
            re_bottom_goods = itemView.findViewById(R.id.re_bottom_goods);
            tv_bt_goodname = itemView.findViewById(R.id.tv_bt_goodname);
            tv_bt_goodprice = itemView.findViewById(R.id.tv_bt_goodprice);
            tv_goods_count = itemView.findViewById(R.id.tv_goods_count);
            re_tx = itemView.findViewById(R.id.re_tx);
            tv_zan = itemView.findViewById(R.id.tv_zan);
        }
    }

    public VideoOperateListener getmOperateListener() {
        return mOperateListener;
    }

    /**
     * Can be called at any time. Existing handlers read the field when tapped, so they use the new
     * listener without a rebind.
     */
    public void setmOperateListener(VideoOperateListener mOperateListener) {
        this.mOperateListener = mOperateListener;
    }

    public boolean isKeyVisible() {
        return isKeyVisible;
    }

    /**
     * Only stores the flag. Page heights change on the next bind.
     */
    public void setKeyVisible(boolean keyVisible) {
        isKeyVisible = keyVisible;
    }
}
