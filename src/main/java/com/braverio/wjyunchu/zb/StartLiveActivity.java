/*
 * Runs the anchor side of a live broadcast. ininlayout binds the views, starts the camera push to
 * the address from the launching intent, logs into group chat and registers for goods-count
 * events. A 3-2-1 countdown then unlocks ending the show and starts the chat notice and the
 * join/follow/share/buy banner loop on the main-thread Handler. Incoming group messages feed the
 * chat list, the online/view/like counters and a stack of banner entries. Most buttons open
 * dialogs that post form requests through the shared Volley queue with the same device, ticket,
 * language, city and live_id fields. Ending goes through a confirm dialog, a live_ending request,
 * the summary dialog and videoPlayerEnd, and onDestroy releases the push, IM, observer, Handler
 * and EventBus hooks.
 */
package com.braverio.wjyunchu.zb;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.InteractiveSingleBtnDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.events.RefreshLiveGoodsEvent;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.progressdialog.ZBCustomProgress;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.util.GlideRoundTransform;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.IM.IMEventListener;
import com.braverio.wjyunchu.zb.IM.IUIKitCallBack;
import com.braverio.wjyunchu.zb.IM.TUIKit;
import com.braverio.wjyunchu.zb.adapter.ChatListAdapter;
import com.braverio.wjyunchu.zb.dialog.UserManagerDialog;
import com.braverio.wjyunchu.zb.dialog.ZBChooseFilterDialog;
import com.braverio.wjyunchu.zb.dialog.ZBChooseGoodsDialog;
import com.braverio.wjyunchu.zb.dialog.ZBInteractiveDialog;
import com.braverio.wjyunchu.zb.dialog.ZBOverDialog;
import com.braverio.wjyunchu.zb.dialog.ZBSendGoodsTicketDialog;
import com.braverio.wjyunchu.zb.listener.ForceOffLineEvent;
import com.braverio.wjyunchu.zb.model.ChatModel;
import com.braverio.wjyunchu.zb.model.GoodsTicketContentModel;
import com.braverio.wjyunchu.zb.model.GoodsTicketModel;
import com.braverio.wjyunchu.zb.model.GoodsTicketResultModel;
import com.braverio.wjyunchu.zb.model.SendTicketContentModel;
import com.braverio.wjyunchu.zb.model.SendTicketResultModel;
import com.braverio.wjyunchu.zb.model.ZBAuthorModel;
import com.braverio.wjyunchu.zb.model.ZBBuyGoodsModel;
import com.braverio.wjyunchu.zb.model.ZBGoodListContentModel;
import com.braverio.wjyunchu.zb.model.ZBGoodListResultModel;
import com.braverio.wjyunchu.zb.model.ZBGoodModel;
import com.braverio.wjyunchu.zb.model.ZBOverContentModel;
import com.braverio.wjyunchu.zb.model.ZBOverResultModel;
import com.braverio.wjyunchu.zb.model.ZBRealTimeContentModel;
import com.braverio.wjyunchu.zb.model.ZBRealTimeDateModel;
import com.braverio.wjyunchu.zb.model.ZBRealTimeResultModel;
import com.braverio.wjyunchu.zb.model.ZBTextModel;
import com.braverio.wjyunchu.zb.model.ZBUpdateInfoModel;
import com.braverio.wjyunchu.zb.store.BeautyStore;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.braverio.wjyunchu.zb.util.InputMethodUtils;
import com.braverio.wjyunchu.zb.util.ShareUtils;
import com.braverio.wjyunchu.zb.util.ZbUtils;
import com.braverio.wjyunchu.zb.widget.MyLinearLayoutManager;
import com.braverio.wjyunchu.zb.widget.SpaceItemDecoration;
import com.alleFen.utils.ListUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that one onClick switch serves every control registered with
 * this.
 */
public class StartLiveActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView avatar_top;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_online;
    private TextView tv_see;
    private TextView tv_zan;
    private TextView tv_online_desc;
    private TextView tv_see_desc;
    private TextView tv_zan_desc;
    private DrawerLayout dl_back_play;
    private TXCloudVideoView videoView;
    private LinearLayout rl_back_right;
    private ZBAuthorModel zbAuthorModel;
    /**
     * Push address from the "push_url" intent extra; ininlayout reads it before
     * initLiveTencentPlay passes it to startPusher.
     */
    protected String publishUrl;
    /**
     * Passed to setVideoEncoderXMirror when the push is configured; no code here changes it, so
     * the pushed picture stays mirrored for the whole session.
     */
    private boolean isMirroring = true;
    private ImageView iv_turnOutCamera;
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    private boolean mVideoPublishIng;
    private boolean mOnFirstCreate = true;
    private RelativeLayout rl_live_root;
    /**
     * Starts from the "mFrontCamera" extra, default true, and goes into the push config;
     * changeCamera flips it on every switch so it keeps naming the active camera.
     */
    private boolean mFrontCamera = true;
    /**
     * Persistent store for beauty and filter levels. Its "beautyWhite", "beautyBuffing" and
     * "filterIndex" values are applied at push start, and the beauty dialog sliders rewrite them.
     */
    private BeautyStore beautyStore;
    /**
     * True from the first countdown digit until the "1" digit finishes. While it is true, the
     * finish dialog's OK only closes the dialog and does not end the broadcast.
     */
    private boolean countdown = false;
    public RelativeLayout re_live_chat;
    private RelativeLayout re_chat_edit_father;
    private EditText et_live_chat_input;
    private Button bt_send_chat;
    AlertDialog openBeautyDialog;
    AlertDialog openSetUpDialog;
    private ImageView img_goods;
    private LinearLayout li_action_view;
    private ZBChooseFilterDialog openFilterDialog;
    public RecyclerView lvLiveRoom;
    /**
     * Backing list shared by reference with mChatListAdapter. Entries are only appended, by the
     * send button, timesUp and comeNomoralNocite, and each append is followed by
     * notifyDataSetChanged.
     */
    List<ChatModel> mListChats = new ArrayList<>();
    private ChatListAdapter mChatListAdapter;
    private ImageView imgShare;
    private ImageView imgThreePoint;
    private ZBChooseGoodsDialog chooseGoodsDialog;
    private ZBUpdateInfoModel update_info;
    private ZBCustomProgress zbCustomProgress;
    private ImageView imgRecord;
    private RelativeLayout re_record;
    private TextView tv_record_no;
    private TextView tv_record_talking;
    private Animation animation_danchu;
    private Animation animation_danru;
    private TextView tv_record_price;
    private String live_id;
    private InteractiveSingleBtnDialog singleBtnDialog;
    /**
     * Name of the system setting that says whether the navigation bar is hidden. initDeviceInfo
     * chooses it, and both registration and reading of the observer use it, so it must be set
     * before registerNavigationBarObserver.
     */
    private String mDeviceInfo;
    private ZBInteractiveDialog zbInteractiveDialog;
    private ZBOverDialog zbOverDialog;
    private String autherName;
    private TextView tv_see_time;
    private TextView tv_online_count;
    private TextView tv_foucs;
    private TextView tv_fengzhi;
    private LayoutInflater inflater;
    private TextView tv_goods_count;
    private String anchor_userid;
    private String anchor_usersig;
    /**
     * Together with anchor_userid and anchor_usersig, comes from the launching intent. Login,
     * group join, the group conversation and quitGroup in onDestroy all use these three values.
     */
    private String im_group_id;
    /**
     * Group conversation, fetched only after joinGroupIM succeeds or fails with code 10013. Until
     * then it is null and sendMsg drops outgoing chat without a message.
     */
    private TIMConversation conversation;
    /**
     * Kept so that onDestroy can remove the same instance from TUIKit; it stays null if login
     * never succeeded.
     */
    private IMEventListener imEventListener;
    private InteractiveDialog interactiveDialog;

    /**
     * 观察底部栏
     */
    private ContentObserver mNavigationBarObserver = new ContentObserver(new Handler()) {
        // Recomputes the full-screen height whenever the watched setting changes, and onResume
        // also calls it directly. A value of 1 is treated as no navigation bar, so only the status
        // bar is subtracted. Any other value, including the default 0 when the key is absent, also
        // subtracts the navigation-bar height. Example: real height 2340, navigation 130 and
        // status bar 80 give 2340 - 130 - 80 = 2130 px.
        @Override
        public void onChange(boolean selfChange) {
            int navigationBarIsMin;
            // Below API 21 the key is read from Settings.System, and from 21 on from
            // Settings.Global. registerNavigationBarObserver uses the same split, so the observed
            // URI and the value read here always match.
            if (Build.VERSION.SDK_INT < 21) {
                navigationBarIsMin = Settings.System.getInt(getContentResolver(),
                        mDeviceInfo, 0);
            } else {
                navigationBarIsMin = Settings.Global.getInt(getContentResolver(),
                        mDeviceInfo, 0);
            }

            int navigationHeight = DimensUtil.getBackButtonHight(StartLiveActivity.this);
            int bottomStatusHeight = 0;

            if (navigationBarIsMin == 1) {
                //说明没有底部导航
                bottomStatusHeight = 0;
            } else {
                //底部高度
                bottomStatusHeight = navigationHeight;
            }

            // The drawer and the video view get the computed height and the app's stored screen
            // width. The right-hand data panel gets the same height but a fixed width of 260 dp
            // converted to pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dl_back_play.getLayoutParams();
            int height = DimensUtil.getScreenRealHeight(StartLiveActivity.this) - bottomStatusHeight - CommonUtil.getStatusBarHeight(StartLiveActivity.this);
            layoutParams.height = height;
            layoutParams.width = SHTApp.screenWidth;
            dl_back_play.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams1.height = height;
            layoutParams1.width = SHTApp.screenWidth;
            videoView.setLayoutParams(layoutParams);

            DrawerLayout.LayoutParams layoutParams2 = (DrawerLayout.LayoutParams) rl_back_right.getLayoutParams();
            layoutParams2.height = height;
            layoutParams2.width = DimensUtil.dp2px(StartLiveActivity.this, 260);
            rl_back_right.setLayoutParams(layoutParams2);

        }
    };
    /**
     * Sets the starting sizes and binds the record banner, live-data and goods-count views. It
     * reads layout params, so it must run after dl_back_play, videoView and rl_back_right are
     * found. Its height is screen height plus navigation height minus status bar, for example 2200
     * + 130 - 80 = 2250, and the observer's own calculation replaces it as soon as onResume runs.
     */
    private void resetHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dl_back_play.getLayoutParams();
        // Each time the right-hand data drawer finishes opening, refreshDate fetches the counters
        // and the goods-sales list again, so the panel shows current numbers without a manual
        // refresh.
        dl_back_play.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                refreshDate();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        int i = DimensUtil.getBackButtonHight(this);
        int navigationHeight = i;


        //底部高度
        int bottomStatusHeight = navigationHeight;


        int height = SHTApp.screenHeight + bottomStatusHeight - CommonUtil.getStatusBarHeight(StartLiveActivity.this);
        layoutParams.height = height;
        layoutParams.width = SHTApp.screenWidth;
        dl_back_play.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams1.height = height;
        layoutParams1.width = SHTApp.screenWidth;
        videoView.setLayoutParams(layoutParams);

        DrawerLayout.LayoutParams layoutParams2 = (DrawerLayout.LayoutParams) rl_back_right.getLayoutParams();
        layoutParams2.height = height;
        layoutParams2.width = DimensUtil.dp2px(StartLiveActivity.this, 260);
        rl_back_right.setLayoutParams(layoutParams2);
        imgRecord = findViewById(R.id.imgRecord);
        re_record = findViewById(R.id.re_record);
        tv_record_no = findViewById(R.id.tv_record_no);
        tv_record_talking = findViewById(R.id.tv_record_talking);
        tv_record_talking.setText(SHTApp.getForeign("·讲解中"));
        // Both fade animations are loaded once here; record() plays animation_danru when the
        // recording banner appears.
        animation_danchu = AnimationUtils.loadAnimation(this, R.anim.danchu);
        animation_danru = AnimationUtils.loadAnimation(this, R.anim.danru);
        tv_record_price = findViewById(R.id.tv_record_price);

        tv_see_time = findViewById(R.id.tv_see_time);
        tv_online_count = findViewById(R.id.tv_online_count);
        tv_foucs = findViewById(R.id.tv_foucs);
        tv_fengzhi = findViewById(R.id.tv_fengzhi);

        inflater = LayoutInflater.from(this);

        tv_goods_count = findViewById(R.id.tv_goods_count);
        // The first goods count is the "goodsCount" extra taken as text; each
        // RefreshLiveGoodsEvent later replaces it.
        tv_goods_count.setText(getIntent().getStringExtra("goodsCount"));
    }

    /**
     * Calls the observer by hand because the observer only fires on setting changes. Without this
     * call, the sizes from resetHeight would stay until the user toggled the navigation bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNavigationBarObserver != null) {
            mNavigationBarObserver.onChange(true);
        }
    }

    /**
     * Picks the settings key by Build.BRAND, compared without regard to case. Two listed brands
     * share one key, and any unlisted brand falls back to the same key as the first branch.
     */
    private void initDeviceInfo() {
        String manufacturer = Build.BRAND;
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            mDeviceInfo = "navigationbar_is_min";
        } else if (manufacturer.equalsIgnoreCase("XIAOMI")) {
            mDeviceInfo = "force_fsg_nav_bar";
        } else if (manufacturer.equalsIgnoreCase("VIVO")) {
            mDeviceInfo = "navigation_gesture_on";
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            mDeviceInfo = "navigation_gesture_on";
        } else {
            mDeviceInfo = "navigationbar_is_min";
        }
    }

    /**
     * Registers with notifyForDescendants set to true for the URI of the chosen key; onDestroy
     * unregisters the same observer.
     */
    private void registerNavigationBarObserver() {

        int k = Build.VERSION.SDK_INT;
        if (k < 21) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor(this.mDeviceInfo),
                    true, this.mNavigationBarObserver);
        } else {
            getContentResolver().registerContentObserver(Settings.Global.getUriFor(this.mDeviceInfo),
                    true, this.mNavigationBarObserver);
        }
    }

    /**
     * Setup entry, and the order of its steps matters. The settings key comes before observer
     * registration. The camera choice, the push address and the views come before
     * initLiveTencentPlay, and the IM ids come before loginIM. EventBus registration comes last.
     * Most fields the handlers below rely on are filled here or in resetHeight.
     */
    @Override
    public void ininlayout() {
        initDeviceInfo();
        registerNavigationBarObserver();

        mFrontCamera = getIntent().getBooleanExtra("mFrontCamera", true);
        zbCustomProgress = new ZBCustomProgress(this);
        // Wakes the display and keeps it on while this window shows, so the screen timeout does
        // not turn the display off during a long broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered with AppManager; onDestroy asks AppManager to finish this activity class
        // again.
        AppManager.getAppManager().addActivity(this);
        dl_back_play = findViewById(R.id.dl_back_play);
        videoView = (TXCloudVideoView) findViewById(R.id.videoView);
        rl_back_right = findViewById(R.id.rl_back_right);
        // resetHeight reads the layout params of the three views found just above, so it must stay
        // after those lookups.
        resetHeight();
        publishUrl = getIntent().getStringExtra("push_url");
        anchor_usersig = getIntent().getStringExtra("anchor_usersig");
        anchor_userid = getIntent().getStringExtra("anchor_userid");
        im_group_id = getIntent().getStringExtra("im_group_id");
        iv_turnOutCamera = (ImageView) findViewById(R.id.iv_turnOutCamera);
        iv_turnOutCamera.setOnClickListener(this);
        // The pusher and the beauty store must exist before initLiveTencentPlay, which configures
        // the first and applies the stored levels from the second.
        mLivePusher = new TXLivePusher(this);
        beautyStore = new BeautyStore(this);
        rl_live_root = findViewById(R.id.rl_live_root);

        // A transparent scrim keeps the live video undimmed while the data drawer is open.
        dl_back_play.setScrimColor(Color.TRANSPARENT);
        findViewById(R.id.imgFinish).setOnClickListener(this);
        rl_back_right.setOnClickListener(this);
        re_live_chat = findViewById(R.id.re_live_chat);
        re_live_chat.setOnClickListener(this);
        re_chat_edit_father = findViewById(R.id.re_chat_edit_father);
        et_live_chat_input = findViewById(R.id.et_live_chat_input);
        bt_send_chat = findViewById(R.id.bt_send_chat);
        bt_send_chat.setOnClickListener(this);
        img_goods = findViewById(R.id.img_goods);
        img_goods.setOnClickListener(this);
        li_action_view = findViewById(R.id.li_action_view);

        imgShare = findViewById(R.id.imgShare);
        imgThreePoint = findViewById(R.id.imgThreePoint);
        imgThreePoint.setOnClickListener(this);
        imgShare.setOnClickListener(this);

        lvLiveRoom = findViewById(R.id.lv_live_room);
        lvLiveRoom.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lvLiveRoom.addItemDecoration(new SpaceItemDecoration(DimensUtil.dp2px(this, 5)));
        // The adapter holds mListChats itself, so new chat lines appear by appending to that list
        // and calling notifyDataSetChanged.
        mChatListAdapter = new ChatListAdapter(this, mListChats);
        mChatListAdapter.openLoadAnimation();
        mChatListAdapter.setNotDoAnimationCount(2);
        mChatListAdapter.openLoadAnimation(1);
        lvLiveRoom.setAdapter(mChatListAdapter);
        findViewById(R.id.re_main).setOnClickListener(this);

        tv_online = findViewById(R.id.tv_online);
        tv_see = findViewById(R.id.tv_see);
        tv_zan = findViewById(R.id.tv_zan);
        tv_online_desc = findViewById(R.id.tv_online_desc);
        tv_see_desc = findViewById(R.id.tv_see_desc);
        tv_zan_desc = findViewById(R.id.tv_zan_desc);

        tv_online_desc.setText(SHTApp.getForeign("在线"));
        tv_see_desc.setText(SHTApp.getForeign("观看"));
        tv_zan_desc.setText(SHTApp.getForeign("赞"));

        // Author and update data come as Serializable extras. When zbAuthorModel is absent,
        // live_id, the name, the area and the room number stay unset, and the requests below then
        // carry a null live_id.
        zbAuthorModel = (ZBAuthorModel) getIntent().getSerializableExtra("zbAuthorModel");
        update_info = (ZBUpdateInfoModel) getIntent().getSerializableExtra("update_info");
        avatar_top = (RoundImageView) findViewById(R.id.avatar_top);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        if (zbAuthorModel != null) {
            tv_address.setText(zbAuthorModel.getArea());
            tv_name.setText(zbAuthorModel.getNickname());
            autherName = zbAuthorModel.getNickname();
            ImageLoader.getInstance().displayImage(zbAuthorModel.getAuthor_img(), avatar_top, SHTApp.options_cacheOnDisc_HeadImg);
            // live_id goes into every server request, the share dialog, the user manager and the
            // goods and settings screens opened from here.
            live_id = zbAuthorModel.getLive_id();
            ((TextView) findViewById(R.id.tv_id_room)).setText("ID:" + zbAuthorModel.getLive_no());
        }
        ((TextView) findViewById(R.id.tv_id_desc)).setText(SHTApp.getForeign("直播ID"));
        ((TextView) findViewById(R.id.tv_sszb_data)).setText(SHTApp.getForeign("实时直播数据"));
        ((TextView) findViewById(R.id.tv_see_time_desc)).setText(SHTApp.getForeign("观看次数"));
        ((TextView) findViewById(R.id.tv_online_count_desc)).setText(SHTApp.getForeign("实时在线人数"));
        ((TextView) findViewById(R.id.tv_foucs_desc)).setText(SHTApp.getForeign("新增关注数"));
        ((TextView) findViewById(R.id.tv_fengzhi_desc)).setText(SHTApp.getForeign("观看峰值数"));
        ((TextView) findViewById(R.id.tv_goods_xg)).setText(SHTApp.getForeign("商品效果"));
        ((TextView) findViewById(R.id.tv_goods_name)).setText(SHTApp.getForeign("商品"));
        tv_goumai = findViewById(R.id.tv_goumai);
        tv_goumai.setText(SHTApp.getForeign("购买数"));
        tv_goumai.setOnClickListener(this);
        // Bound here too, so the sort header works before the first refresh.
        li_add = findViewById(R.id.li_add);
        TextView tv_data_refresh = findViewById(R.id.tv_data_refresh);
        tv_data_refresh.setText(SHTApp.getForeign("刷新"));
        tv_data_refresh.setOnClickListener(this);

        tv_fly = findViewById(R.id.tv_fly);
        // The camera push and the countdown start before IM login, so video begins even if chat
        // login fails.
        initLiveTencentPlay();
        loginIM();
        EventBus.getDefault().register(this);
    }

    private void loginIM() {
        // On success the group is joined and the message listener added. On error nothing is
        // retried, so chat and the counters fed by system messages stay silent.
        TUIKit.login(anchor_userid, anchor_usersig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                joinGroupIM();
                addListener();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Leaves the group with no callback and removes the listener that addListener registered; only
     * onDestroy calls it.
     */
    private void reMoveListener() {
        TIMGroupManager.getInstance().quitGroup(im_group_id, null);
        TUIKit.removeIMEventListener(imEventListener);
    }

    private void addListener() {
        imEventListener = new IMEventListener() {
            // When the IM session is taken elsewhere, this offers a re-login dialog, and the
            // camera push keeps running meanwhile.
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                //提示被添加下线弹窗
                offLineDialog();
            }

            //有新消息的通知回调
            @Override
            public void onNewMessages(List<TIMMessage> msgs) {
                // Only the first element of each new message is read. Group text goes
                // to the chat list. Group system elements carry their payload as user data bytes,
                // which are turned into a string and parsed by comeSystemNocite.
                if (msgs != null && msgs.size() > 0) {
                    for (TIMMessage message : msgs) {
                        TIMConversation conversation = message.getConversation();
                        TIMConversationType type = conversation.getType();
                        // A group text element is treated as chat; other element types in a group
                        // conversation are ignored.
                        if (type == TIMConversationType.Group) {
                            TIMMessage lastMsg = message;
                            if (lastMsg.getElementCount() > 0) {
                                TIMElem element = lastMsg.getElement(0);
                                if (element.getType().equals(TIMElemType.Text)) {
                                    String s = ((TIMTextElem) element).getText();
                                    if (!TextUtils.isEmpty(s)) {
                                        comeNomoralNocite(s);
                                    }

                                }
                            }
                        } else if (type == TIMConversationType.System) {
                            TIMMessage lastMsg = message;
                            if (lastMsg.getElementCount() > 0) {
                                TIMElem element = lastMsg.getElement(0);
                                if (element.getType() == TIMElemType.GroupSystem) {//系统消息
                                    TIMGroupSystemElem mTIMGroupSystemElem = (TIMGroupSystemElem) element;
                                    conversation.getGroupName();
                                    byte[] buf = mTIMGroupSystemElem.getUserData();
                                    // The payload bytes are decoded with the platform default
                                    // charset, which is UTF-8 on Android.
                                    String s = new String(buf);//推送消息
                                    if (!TextUtils.isEmpty(s)) {
                                        comeSystemNocite(s);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        };
        TUIKit.addIMEventListener(imEventListener);
    }

    /**
     * Built once and reused, and it cannot be cancelled with back or an outside touch. OK logs in
     * again and rejoins the group, while Cancel finishes the screen, and onDestroy then stops the
     * push.
     */
    private void offLineDialog() {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle(SHTApp.getForeign("强制下线"));
            interactiveDialog.setSummary(SHTApp.getForeign("您已被提下线，是否重新登录？"));
            interactiveDialog.setCancelable(false);
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    TUIKit.login(anchor_userid, anchor_usersig, new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            joinGroupIM();
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {

                        }


                    });
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }

    /**
     * Applies to join im_group_id. Success and error code 10013 both fetch the group conversation.
     * Any other error leaves conversation as it was, which is null on the first join.
     */
    private void joinGroupIM() {
        TIMGroupManager.getInstance().applyJoinGroup(im_group_id, "some reason", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (code == 10013) {
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, im_group_id);

                }
            }

            @Override
            public void onSuccess() {
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, im_group_id);

            }
        });
    }

    /**
     * 初始化腾讯直播操作
     */
    private void initLiveTencentPlay() {
        // The config is filled completely and applied with setConfig before the camera preview and
        // the push start, so the push begins with these settings. Bitrate may move between 900 and
        // 1300 with automatic adjustment, audio is stereo at 48000 Hz and video runs at 22 frames
        // per second.
        mLivePushConfig = new TXLivePushConfig();
        videoView.setLogMargin(12, 12, 110, 60);
        videoView.showLog(false);
        mLivePushConfig.enableHighResolutionCaptureMode(true);
        mLivePushConfig.enableAEC(false);
        mLivePushConfig.enablePureAudioPush(false);
        mLivePushConfig.enableScreenCaptureAutoRotate(false);
        mLivePushConfig.enableVideoHardEncoderMainProfile(true);
        videoView.setRenderMode(0);
        mLivePushConfig.setAudioChannels(2);
        mLivePushConfig.setAudioSampleRate(48000);
        mLivePushConfig.setAutoAdjustBitrate(true);
        mLivePushConfig.setMaxVideoBitrate(1300);
        mLivePushConfig.setMinVideoBitrate(900);
        mLivePushConfig.setVideoFPS(22);
        mLivePushConfig.setVideoResolution(1);
        mLivePushConfig.setVideoEncoderXMirror(isMirroring);
        mLivePushConfig.setConnectRetryCount(4);
        mLivePushConfig.setConnectRetryInterval(10);
        mLivePushConfig.setFrontCamera(mFrontCamera);
        mLivePushConfig.setTouchFocus(false);
        mLivePushConfig.setHardwareAcceleration(1);
        mLivePushConfig.setPauseImg(200, 5);
        mLivePushConfig.setPauseFlag(3);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startCameraPreview(videoView);
        // Stored levels default to 0 when never set. Buffing is passed as the second argument and
        // whiteness as the third, the same pair the beauty dialog later changes through
        // getBeautyManager.
        int whiteLevel = beautyStore.getInt("beautyWhite", 0);
        int beautyLevel = beautyStore.getInt("beautyBuffing", 0);
        mLivePusher.setBeautyFilter(0, beautyLevel, whiteLevel, 0);
        // A stored index of -1, which is also the default, means no filter. Any other index loads
        // its bitmap and applies it at ratio 0.5, the same ratio the filter dialog uses.
        int filter = beautyStore.getInt("filterIndex", -1);
        if (filter != -1) {
            Bitmap bmp = ZbUtils.getFilterBitmapByIndex(this, filter);
            mLivePusher.setFilter(bmp);
            mLivePusher.setSpecialRatio(0.5f);
        }
        mLivePusher.setMirror(true);
        mVideoPublishIng = true;
        // A non-zero return from startPusher shows the blocking failure dialog, whose OK finishes
        // the screen; the countdown below starts in both cases.
        int pushStatus = mLivePusher.startPusher(publishUrl);
        if (pushStatus != 0) {
            pushFailure();
        }
        startAnimation(3);
    }

    /**
     * Built once and not cancelable. Only OK acts, by finishing the screen, and Cancel does
     * nothing.
     */
    private void pushFailure() {
        if (singleBtnDialog == null) {
            singleBtnDialog = new InteractiveSingleBtnDialog(this);
            singleBtnDialog.setTitle(SHTApp.getForeign("推流失败"));
            singleBtnDialog.setSummary(SHTApp.getForeign("推流失败,请联系客服！"));
            singleBtnDialog.setCancelable(false);
            singleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!singleBtnDialog.isShowing()) {
            singleBtnDialog.show();
        }
    }

    /**
     * Shows one countdown digit centred in rl_live_root and shrinks it from 5x to 1x over 1000 ms.
     * It then removes the digit and calls itself again: 3 leads to 2, 2 leads to 1, and 1 ends the
     * chain through timesUp and clears countdown. Starting from 3, the whole sequence takes about
     * three seconds.
     */
    private void startAnimation(int num) {
        countdown = true;
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(num + "");
        textView.setTextSize(30);
        rl_live_root.addView(textView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        ObjectAnimator scale_x = ObjectAnimator.ofFloat(textView, "scaleX", 5, 1);    //对X轴做拉伸
        ObjectAnimator scale_y = ObjectAnimator.ofFloat(textView, "scaleY", 5, 1);    //对Y轴做拉伸
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.playTogether(scale_x, scale_y); //设置同时执行
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check ends the chain if the root is gone. removeView runs before the
                // next call so that only one digit is ever on screen.
                if (rl_live_root == null) {
                    return;
                }
                rl_live_root.removeView(textView);
                if (num == 1) {
                    timesUp();
                    countdown = false;
                } else {
                    startAnimation(num == 3 ? 2 : 1);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Created once and reused. While it shows, the goods, menu, share and chat controls are
     * hidden, and its dismiss listener restores all four. A chosen bitmap goes straight to the
     * pusher at ratio 0.5.
     */
    private void openFilterDialog() {
        if (openFilterDialog == null) {
            openFilterDialog = new ZBChooseFilterDialog(this);
            openFilterDialog.setCancelable(true);
            openFilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    img_goods.setVisibility(View.VISIBLE);
                    imgThreePoint.setVisibility(View.VISIBLE);
                    imgShare.setVisibility(View.VISIBLE);
                    re_live_chat.setVisibility(View.VISIBLE);
                }
            });
            openFilterDialog.setChooseFilter(new ZBChooseFilterDialog.chooseItemFilter() {
                @Override
                public void chooseFiler(Bitmap bmp) {
                    if (mLivePusher!=null){
                        mLivePusher.setFilter(bmp);
                        mLivePusher.setSpecialRatio(0.5f);
                    }
                }
            });
        }
        if (!openFilterDialog.isShowing()) {
            img_goods.setVisibility(View.GONE);
            imgThreePoint.setVisibility(View.GONE);
            imgShare.setVisibility(View.GONE);
            re_live_chat.setVisibility(View.GONE);
            openFilterDialog.show();
        }

    }

    /**
     * The dialog is created once, but each call sets its content view again, so the seek bars
     * below are new views each time and get fresh listeners. Progress is set from the store before
     * those listeners are attached, so opening the dialog neither saves nor applies the values
     * again.
     */
    private void openBeautyDialog() {

        if (openBeautyDialog == null) {
            openBeautyDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();

            openBeautyDialog.setCancelable(true);
            openBeautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    img_goods.setVisibility(View.VISIBLE);
                    imgThreePoint.setVisibility(View.VISIBLE);
                    imgShare.setVisibility(View.VISIBLE);
                    re_live_chat.setVisibility(View.VISIBLE);
                }
            });
        }
        if (!openBeautyDialog.isShowing()) {
            openBeautyDialog.show();
        }
        // These hides run even when the dialog was already showing; the dismiss listener set once
        // above restores the four controls.
        img_goods.setVisibility(View.GONE);
        imgThreePoint.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        re_live_chat.setVisibility(View.GONE);
        Window window = openBeautyDialog.getWindow();
        window.setContentView(R.layout.zb_dialog_set_beauty);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystylenew);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) window.findViewById(R.id.re_reset)).setText(SHTApp.getForeign("重置"));
        ((TextView) window.findViewById(R.id.tv_meibai)).setText(SHTApp.getForeign("美白"));
        ((TextView) window.findViewById(R.id.tv_box_blur)).setText(SHTApp.getForeign("磨皮"));
        ((TextView) window.findViewById(R.id.tv_cheek_thinning)).setText(SHTApp.getForeign("瘦脸"));
        ((TextView) window.findViewById(R.id.tv_eye_enlarge)).setText(SHTApp.getForeign("大眼"));

        SeekBar beauty_box_white = (SeekBar) window.findViewById(R.id.beauty_box_white);
        SeekBar beauty_box_buffing = (SeekBar) window.findViewById(R.id.beauty_box_buffing);
        SeekBar beauty_box_thin_face = (SeekBar) window.findViewById(R.id.beauty_box_thin_face);

        SeekBar beauty_box_big_eye = (SeekBar) window.findViewById(R.id.beauty_box_big_eye);
        int currentBeautyWhite = beautyStore.getInt("beautyWhite", 0);
        int currentBeautyBuffing = beautyStore.getInt("beautyBuffing", 0);
        int currentBeautyThinFace = beautyStore.getInt("beautyThinFace", 0);
        int currentBeautyBigEye = beautyStore.getInt("beautyBigEye", 0);
        beauty_box_white.setProgress(currentBeautyWhite);
        beauty_box_buffing.setProgress(currentBeautyBuffing);
        beauty_box_thin_face.setProgress(currentBeautyThinFace);
        beauty_box_big_eye.setProgress(currentBeautyBigEye);
        // Reset zeroes the pusher's beauty style, level and whiteness. setProgress(0) fires the
        // change listeners below only for bars not already at 0, so the explicit putInt and commit
        // calls make sure every stored value ends at 0.
        window.findViewById(R.id.re_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLivePusher.getBeautyManager().setBeautyStyle(0);
                mLivePusher.getBeautyManager().setBeautyLevel(0);
                mLivePusher.getBeautyManager().setWhitenessLevel(0);
                beauty_box_white.setProgress(0);
                beauty_box_buffing.setProgress(0);
                beauty_box_thin_face.setProgress(0);
                beauty_box_big_eye.setProgress(0);
                beautyStore.putInt("beautyWhite", 0);
                beautyStore.putInt("beautyBuffing", 0);
                beautyStore.putInt("beautyThinFace", 0);
                beautyStore.putInt("beautyBigEye", 0);
                beautyStore.commit();
            }
        });
        // Each progress step is stored and committed at once and then applied to the stream, so
        // the next broadcast's initLiveTencentPlay starts from the last position.
        beauty_box_white.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                beautyStore.putInt("beautyWhite", i);
                beautyStore.commit();
                mLivePusher.getBeautyManager().setWhitenessLevel(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each change sets beauty style 0 before the level, the same style that reset uses.
        beauty_box_buffing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                beautyStore.putInt("beautyBuffing", i);
                beautyStore.commit();
                mLivePusher.getBeautyManager().setBeautyStyle(0);
                mLivePusher.getBeautyManager().setBeautyLevel(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Thin-face and big-eye values are only stored; nothing in this screen passes them to the
        // pusher.
        beauty_box_thin_face.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                beautyStore.putInt("beautyThinFace", i);
                beautyStore.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        beauty_box_big_eye.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                beautyStore.putInt("beautyBigEye", i);
                beautyStore.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Fetches the goods of this live; the caller shows the spinner first, and both the reply and
     * the error listener dismiss it. Only errorCode 0 with message "success" and a non-null result
     * open the goods panel. Other replies and network errors just close the spinner without a
     * message.
     */
    private void getZBGoodList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.show_goods_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                ZBGoodListContentModel zbGoodListContentModel = SHTApp.gson.fromJson(s, ZBGoodListContentModel.class);
                if (zbGoodListContentModel != null) {
                    if (zbGoodListContentModel.getErrorCode() == 0 && zbGoodListContentModel.getErrorMsg().equals("success")) {
                        ZBGoodListResultModel result = zbGoodListContentModel.getResult();
                        if (result != null) {
                            List<ZBGoodModel> goods_list = result.getGoods_list();
                            openChooseGoodsPanel(goods_list);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            // Form fields shared by the live requests: device id, the login ticket only when
            // non-empty, fixed app_type and type values, language, city and live_id.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("live_id", live_id);
                hashMap.put("type", "1");
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Asks the server to stop recording for one goods id and shows the server's outcome as a
     * toast.
     */
    private void stopRecord(String zbGoodModel) {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.stopRecord(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                BaseModel2 baseModel2 = SHTApp.gson.fromJson(s, BaseModel2.class);
                if (baseModel2 != null) {
                    if (baseModel2.getErrorCode() == 0 && baseModel2.getErrorMsg().equals("success")) {
                        Toast(SHTApp.getForeign("已结束录制"));

                    } else {
                        Toast(baseModel2.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("live_id", live_id);
                hashMap.put("type", "1");
                hashMap.put("goods_id", zbGoodModel);
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Starts recording for one goods id. On success it fills the banner from upScreenModel, which
     * openChooseGoodsPanel sets just before the call, so that field and the id sent must name the
     * same goods.
     */
    private void record(String zbGoodModel) {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.start_recording(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                BaseModel2 baseModel2 = SHTApp.gson.fromJson(s, BaseModel2.class);
                if (baseModel2 != null) {
                    if (baseModel2.getErrorCode() == 0 && baseModel2.getErrorMsg().equals("success")) {
                        // The goods image is centre-cropped and rounded with radius argument 6.
                        // The price line is the app's currency symbol followed by the price text.
                        Glide.with(StartLiveActivity.this).load(upScreenModel.getImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new CenterCrop(StartLiveActivity.this), new GlideRoundTransform(StartLiveActivity.this, 6)).into(imgRecord);
                        tv_record_no.setText(upScreenModel.getNo());
                        re_record.startAnimation(animation_danru);
                        re_record.setVisibility(View.VISIBLE);
                        tv_record_price.setText(SHTApp.urrency_symbol + upScreenModel.getPrice());
                    } else {
                        Toast(baseModel2.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("live_id", live_id);
                hashMap.put("type", "1");
                hashMap.put("goods_id", zbGoodModel);
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Asks the server to put one goods item on screen and only shows the outcome as a toast; no
     * local view changes.
     */
    private void upper_screen(String zbGoodModel) {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.upper_screen(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                BaseModel2 baseModel2 = SHTApp.gson.fromJson(s, BaseModel2.class);
                if (baseModel2 != null) {
                    if (baseModel2.getErrorCode() == 0 && baseModel2.getErrorMsg().equals("success")) {
                        Toast(SHTApp.getForeign("上屏成功"));

                    } else {
                        Toast(baseModel2.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("live_id", live_id);
                hashMap.put("type", "1");
                hashMap.put("goods_id", zbGoodModel);
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Goods picked for recording. recordScreen writes it just before record(), and record's
     * success handler reads it.
     */
    ZBGoodModel upScreenModel;

    /**
     * A new panel is built for each fetched list, with the fixed arguments 1 and true and the
     * author's image, so zbAuthorModel must be non-null. Every callback closes the panel first,
     * and the positions index straight into zbGoodModels.
     */
    private void openChooseGoodsPanel(List<ZBGoodModel> zbGoodModels) {


        chooseGoodsDialog = new ZBChooseGoodsDialog(this, 1, zbGoodModels, zbAuthorModel.getAuthor_img(), true);
        chooseGoodsDialog.setClickZBGoodList(new ZBChooseGoodsDialog.onClickZBGoodList() {
            @Override
            public void stopRecordScreen(int position) {//结束录制
                chooseGoodsDialog.dismiss();
                // Sends the id of the goods at the tapped position.
                stopRecord(zbGoodModels.get(position).getId());
            }

            @Override
            public void recordScreen(int position) {//开始录制
                chooseGoodsDialog.dismiss();
                upScreenModel = zbGoodModels.get(position);
                record(zbGoodModels.get(position).getId());
            }

            @Override
            public void getUpScreen(int position) {//上屏
                chooseGoodsDialog.dismiss();
                upper_screen(zbGoodModels.get(position).getId());
            }

            @Override
            public void huifang(int position) {
                chooseGoodsDialog.dismiss();
            }

            @Override
            public void focus() {

            }

            @Override
            public void goodsManager() {
                chooseGoodsDialog.dismiss();
                // Joins all goods ids with commas and no trailing comma: ids 7, 9 and 12 give
                // "7,9,12", and an empty list gives an empty string.
                StringBuffer stringBuffer = new StringBuffer();
                for (ZBGoodModel zbGoodModel : zbGoodModels) {
                    if (stringBuffer.length() == 0) {
                        stringBuffer.append(zbGoodModel.getId());
                    } else {
                        stringBuffer.append(",");
                        stringBuffer.append(zbGoodModel.getId());
                    }
                }
                Intent intent = new Intent(StartLiveActivity.this, AddPreciousActivity.class);
                intent.putExtra("goodids", stringBuffer.toString());
                intent.putExtra("live_id", live_id);
                startActivity(intent);
            }

            @Override
            public void toBuy(int position) {
                chooseGoodsDialog.dismiss();
            }

            // Coupon flow: fetch this goods item's coupons, show them with showGoodsTicketDialog,
            // then send the chosen coupon id with sendGoodsTicket.
            @Override
            public void sendCoupon(int position) {
                chooseGoodsDialog.dismiss();
                ZBGoodModel zbGoodModel = zbGoodModels.get(position);
                String id = zbGoodModel.getId();
                getGoodsTickets(id);
            }
        });
        if (!chooseGoodsDialog.isShowing()) {
            chooseGoodsDialog.show();
        }
    }


    /**
     * 显示优惠券选择弹窗
     */
    private void showGoodsTicketDialog(List<GoodsTicketModel> discount_list, int nums) {
        // A fresh dialog each time. Choosing a row sends that row's coupon_id, and nums is only
        // handed to the dialog.
        ZBSendGoodsTicketDialog zBSendGoodsTicketDialog = new ZBSendGoodsTicketDialog(this, discount_list, nums);
        zBSendGoodsTicketDialog.setClickZBGoodList(new ZBSendGoodsTicketDialog.onClickZBGoodsTicket() {
            @Override
            public void send(int position) {
                zBSendGoodsTicketDialog.dismiss();
                int coupon_id = discount_list.get(position).getCoupon_id();
                sendGoodsTicket(coupon_id);
            }
        });
        zBSendGoodsTicketDialog.show();
    }

    /**
     * 从服务器请求 发送优惠券
     */
    private void sendGoodsTicket(int coupon_id) {
        // Uses the base progress dialog, not zbCustomProgress; hideProgressDialog runs after a
        // parsed reply and on a network error.
        showProgressDialog(SHTApp.getForeign("加载中..."));
        // Cancelling by tag before adding keeps at most one coupon send in flight, so on a double
        // tap only the latest response is handled. The tag is set below, before the request is
        // queued.
        SHTApp.getHttpQueue().cancelAll("sendGoodsTicket");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.sendGoodsTicket(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SendTicketContentModel sendTicketContentModel = SHTApp.gson.fromJson(response, SendTicketContentModel.class);
                        if (sendTicketContentModel != null) {
                            if (sendTicketContentModel.getErrorCode() == 0 && sendTicketContentModel.getErrorMsg().equals("success")) {
                                SendTicketResultModel result = sendTicketContentModel.getResult();
                                if (result != null) {
                                    // A submit value of 1 counts as sent; any other value shows
                                    // the failure toast.
                                    if (result.getSubmit() == 1) {
                                        ToastUtils.showShort("发送成功");
                                    } else {
                                        ToastUtils.showShort("发送失败");
                                    }
                                }
                            } else {
                                Toast(sendTicketContentModel.getErrorMsg());
                            }
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("coupon_id", coupon_id + "");
                return params;
            }
        };
        stringRequest.setTag("sendGoodsTicket");
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * 从服务器请求数据
     */
    private void getGoodsTickets(String goods_id) {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        // Same tag pattern as the coupon send: an earlier coupon fetch still in flight is
        // cancelled before this one is queued.
        SHTApp.getHttpQueue().cancelAll("getGoodsTickets");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getGoodsTickets(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GoodsTicketContentModel goodsTicketContentModel = SHTApp.gson.fromJson(response, GoodsTicketContentModel.class);
                        if (goodsTicketContentModel != null) {
                            if (goodsTicketContentModel.getErrorCode() == 0 && goodsTicketContentModel.getErrorMsg().equals("success")) {
                                GoodsTicketResultModel result = goodsTicketContentModel.getResult();
                                // A missing result or an empty discount list shows a toast instead
                                // of the coupon dialog.
                                if (result != null && ListUtil.notEmpty(result.getDiscount_list())) {
                                    showGoodsTicketDialog(result.getDiscount_list(), result.getNums());
                                } else {
                                    ToastUtils.showShort("该商品暂无优惠券");
                                }
                            } else {
                                Toast(goodsTicketContentModel.getErrorMsg());
                            }
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("goods_id", goods_id);
                return params;
            }
        };
        stringRequest.setTag("getGoodsTickets");
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Bottom settings menu. It is created once, but its content is set again on each call, so
     * every click handler below is bound again to the new views. Each entry dismisses the menu
     * before it acts.
     */
    private void openSetUpDialog() {
        if (openSetUpDialog == null) {
            openSetUpDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        }
        openSetUpDialog.setCancelable(true);
        if (!openSetUpDialog.isShowing()) {
            openSetUpDialog.show();
        }
        Window window = openSetUpDialog.getWindow();
        window.setContentView(R.layout.zb_dialog_open_beauty);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        ImageView imgCloseRecord = window.findViewById(R.id.imgCloseRecord);
        // Once recording is closed, the close icon changes and the close entry below returns at
        // once, because isShutDownRecord is never reset here.
        if (isShutDownRecord) {
            imgCloseRecord.setBackground(getResources().getDrawable(R.mipmap.zb_close_rc));
        }

        ((TextView) window.findViewById(R.id.tv_meiyan)).setText(SHTApp.getForeign("美颜"));
        ((TextView) window.findViewById(R.id.tv_lvjin)).setText(SHTApp.getForeign("滤镜"));
        ((TextView) window.findViewById(R.id.tv_close_lupin)).setText(SHTApp.getForeign("关闭录屏"));
        ((TextView) window.findViewById(R.id.tv_user_manager)).setText(SHTApp.getForeign("用户管理"));
        ((TextView) window.findViewById(R.id.tv_setup)).setText(SHTApp.getForeign("设置"));

        window.findViewById(R.id.li_meiyan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSetUpDialog.dismiss();
                openBeautyDialog();
            }
        });
        window.findViewById(R.id.li_lvjin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSetUpDialog.dismiss();
                openFilterDialog();
            }
        });
        window.findViewById(R.id.li_close_lupin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSetUpDialog.dismiss();
                if (isShutDownRecord) {
                    return;
                }
                closeRecordScreen();
            }
        });
        window.findViewById(R.id.ll_user_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetUpDialog.dismiss();
                showUserManagerDialog();
            }
        });
        window.findViewById(R.id.li_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSetUpDialog.dismiss();
                // Opens the live-editing screen with live_id and the update_info from the
                // launching intent.
                Intent intent = new Intent(StartLiveActivity.this, CreateLiveActivity.class);
                intent.putExtra("live_id", live_id);
                intent.putExtra("update_info", update_info);
                startActivity(intent);
            }
        });
    }

    /**
     * A new dialog on each open; it gets live_id and can ask this screen to hide the soft
     * keyboard.
     */
    private void showUserManagerDialog() {
        UserManagerDialog userManagerDialog = new UserManagerDialog(this);
        userManagerDialog.setRequestValue(live_id);
        userManagerDialog.setCallBack(new UserManagerDialog.CallBack() {
            @Override
            public void hideSoftInput() {
                KeyboardUtils.hideSoftInput(StartLiveActivity.this);
            }
        });
        userManagerDialog.show();
    }

    /**
     * Set after the server confirms that screen recording is closed; no code here sets it back.
     */
    private boolean isShutDownRecord = false;

    /**
     * Asks the server to close screen recording for this live. Only a success reply sets
     * isShutDownRecord, and after that the settings menu blocks further calls.
     */
    private void closeRecordScreen() {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.live_cutdown(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                BaseModel2 baseModel2 = SHTApp.gson.fromJson(s, BaseModel2.class);
                if (baseModel2 != null) {
                    if (baseModel2.getErrorCode() == 0 && baseModel2.getErrorMsg().equals("success")) {
                        Toast(SHTApp.getForeign("已关闭录屏"));
                        isShutDownRecord = true;
                    } else {
                        Toast(baseModel2.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("live_id", live_id);
                hashMap.put("type", "1");
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Confirm-to-end dialog, built once. OK during the countdown only dismisses it; after the
     * countdown, getLiveDataAndShow runs the end sequence.
     */
    private void showFinishDialog() {
        if (zbInteractiveDialog == null) {
            zbInteractiveDialog = new ZBInteractiveDialog(this);
            zbInteractiveDialog.setTitle(SHTApp.getForeign("重要提示"));
            zbInteractiveDialog.setSummary(SHTApp.getForeign("是否关闭直播"));
            zbInteractiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    zbInteractiveDialog.dismiss();
                    if (!countdown) {
                        getLiveDataAndShow();
                    }
                }

                @Override
                public void onCancel() {
                    zbInteractiveDialog.dismiss();
                }
            });
        }
        if (!zbInteractiveDialog.isShowing()) {
            zbInteractiveDialog.show();
        }
    }

    /**
     * Ends the live on the server. Success with a result opens the summary, and success with a
     * null result does nothing more. An error code stops the push and finishes at once. A network
     * error only closes the spinner, so the broadcast keeps running and the anchor can try again.
     */
    private void getLiveDataAndShow() {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.live_ending(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                ZBOverContentModel zbOverContentModel = SHTApp.gson.fromJson(s, ZBOverContentModel.class);
                if (zbOverContentModel != null) {
                    if (zbOverContentModel.getErrorCode() == 0 && zbOverContentModel.getErrorMsg().equals("success")) {
                        ZBOverResultModel result = zbOverContentModel.getResult();
                        if (result != null) {
                            showOverDialog(result);
                        }

                    } else {
                        Toast(zbOverContentModel.getErrorMsg());
                        // The push is stopped before finish, so the stream ends even though no
                        // summary is shown.
                        videoPlayerEnd();
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("live_id", live_id);
                hashMap.put("type", "1");
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Built once with the first result, and dismissing it finishes the screen.
     */
    private void showOverDialog(ZBOverResultModel zbOverResultModels) {
        if (zbOverDialog == null) {
            zbOverDialog = new ZBOverDialog(this, zbOverResultModels);
            zbOverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();

                }
            });
        }
        if (!zbOverDialog.isShowing()) {
            zbOverDialog.show();
            // 1200 ms after the summary appears, the Handler receives LIVEPLAYERENDFLAG and runs
            // videoPlayerEnd while the summary stays on screen.
            mHandler.sendEmptyMessageDelayed(LIVEPLAYERENDFLAG, 1200);
        }
    }

    /**
     * With true it focuses the input, toggles the keyboard, shows the input bar and hides the
     * goods, chat and action controls. With false it acts only when the input bar is visible and
     * the keyboard is reported open. It then closes the keyboard, restores the controls, hides the
     * bar and clears the text. If the keyboard was already closed, the bar stays up.
     */
    protected void changeEditStatus(boolean isEdit) {//修改聊天输入框的状态
        if (isEdit) {//输入
            et_live_chat_input.setFocusable(true);
            et_live_chat_input.setFocusableInTouchMode(true);
            et_live_chat_input.requestFocus();
            InputMethodUtils.toggleSoftKeyboardState(this);
            re_chat_edit_father.setVisibility(View.VISIBLE);
            img_goods.setVisibility(View.GONE);
            re_live_chat.setVisibility(View.GONE);
            li_action_view.setVisibility(View.GONE);
        } else {
            if (re_chat_edit_father.getVisibility() != View.GONE) {
                if (InputMethodUtils.isShowSoft(this)) {
                    InputMethodUtils.closeSoftKeyboard(this);
                    img_goods.setVisibility(View.VISIBLE);
                    re_live_chat.setVisibility(View.VISIBLE);
                    li_action_view.setVisibility(View.VISIBLE);
                    re_chat_edit_father.setVisibility(View.GONE);
                    et_live_chat_input.setText("");
                }
            }
        }
    }

    /**
     * Sends the localized anchor label, the separator token and the text as one text element, the
     * same shape comeNomoralNocite splits on receipt. If addElement fails or no group conversation
     * exists yet, the message is dropped, and send results only reach the log.
     */
    private void sendMsg(String message) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(SHTApp.getForeign("主播") + "{pigcms}" + message);
        if (msg.addElement(elem) != 0) {
            Log.d("LPP", "addElement failed");
            return;
        }
        if (conversation == null) {
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                Log.d("LPP", "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.e("LPP", "SendMsg ok");
            }
        });
    }

    /**
     * One dispatch for every view that was given this listener; ids not registered in ininlayout
     * never reach it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.imgFinish:
                showFinishDialog();

                break;
            case R.id.tv_back:
                videoPlayerEnd();
                finish();
                break;
            case R.id.iv_turnOutCamera:
                if (mLivePusher != null) {
                    changeCamera();
                }
                break;
            case R.id.re_live_chat:
                changeEditStatus(true);
                break;
            case R.id.bt_send_chat:

                // Empty or whitespace-only input is ignored. Otherwise the line is added locally
                // with the author flag before the network send, so it shows even when sendMsg
                // drops it, and the list then scrolls to the new last item.
                String input = et_live_chat_input.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    return;
                }
                changeEditStatus(false);
                ChatModel model = new ChatModel();
                model.setContent(SHTApp.getForeign("主播") + "：" + input);
                model.setAuther(true);
                mListChats.add(model);
                mChatListAdapter.notifyDataSetChanged();
                sendMsg(input);
                lvLiveRoom.scrollToPosition(mChatListAdapter.getItemCount() - 1);
                break;
            case R.id.img_goods:
                // The spinner is shown first; getZBGoodList's reply and error listeners dismiss
                // it.
                showProgressDialogZB();
                getZBGoodList();

                break;
            case R.id.re_live_room:
                startActivity(new Intent(this, MyLiveRoomActivity.class));
                break;
            case R.id.imgShare:
                new ShareUtils(StartLiveActivity.this).openShareDialog(live_id);
                break;
            case R.id.re_main:
                changeEditStatus(false);
                break;
            case R.id.tv_add_bb:
                startActivity(new Intent(this, AddPreciousActivity.class));
                break;
            case R.id.tv_data_refresh://刷新直播数据
                refreshDate();
                break;
            // Flips the order flag and the arrow icon and redraws from goodsList without a new
            // request.
            case R.id.tv_goumai:
                if (isDefultSort) {
                    isDefultSort = false;
                    tv_goumai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.zb_jt_1, 0);
                } else {
                    isDefultSort = true;
                    tv_goumai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.zb_jt_2, 0);
                }
                loadDate();
                break;
            case R.id.imgThreePoint:
                openSetUpDialog();
                break;
        }
    }

    /**
     * Switches the pusher's camera and flips mFrontCamera so the flag follows the active camera.
     */
    private void changeCamera() {
        mLivePusher.switchCamera();
        mFrontCamera = !mFrontCamera;
    }

    /**
     * Back never closes the screen directly. While the summary is showing, back is swallowed;
     * otherwise it opens the end-live confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (zbOverDialog != null && zbOverDialog.isShowing()) {
                return true;
            }
            showFinishDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_startlive;
    }

    public void onEventMainThread(ForceOffLineEvent event) {
    }

    /** The goods managed from the goods panel (AddPreciousActivity): their new count. */
    @Subscribe
    public void onEventMainThread(RefreshLiveGoodsEvent event) {
        // @Subscribe uses the EventBus default POSTING mode, so this runs on the thread that posts
        // the event. Setting the TextView therefore needs the event to be posted from the main
        // thread, and the number is shown as plain text.
        tv_goods_count.setText(event.getGoodsNum() + "");
    }

    /**
     * Stops capture and push. The snapshot listener ignores its bitmap. The video view is
     * destroyed, then background music, camera preview and screen capture stop, both pusher
     * listeners are cleared and the push stops, and last the pause image is cleared. It can run
     * several times, from the Handler, the error path and onDestroy, with each step guarded only
     * by a null check.
     */
    private void videoPlayerEnd() {
        if (mLivePusher != null) {
            mLivePusher.snapshot(new TXLivePusher.ITXSnapshotListener() {
                @Override
                public void onSnapshot(Bitmap bmp) {

                }

            });
        }

        if (videoView != null) {
            videoView.onDestroy();
        }
        if (mLivePusher != null) {
            mLivePusher.stopBGM();
            mLivePusher.stopCameraPreview(true);
            mLivePusher.stopScreenCapture();
            mLivePusher.setPushListener(null);
            mLivePusher.setVideoProcessListener(null);
            mLivePusher.stopPusher();
        }
        if (mLivePushConfig != null) {
            mLivePushConfig.setPauseImg(null);
        }
    }

    /**
     * Non-cancelable spinner shared by the live requests, each of whose listeners dismisses it; it
     * does nothing before ininlayout creates it.
     */
    public void showProgressDialogZB() {
        if (zbCustomProgress == null) {
            return;
        }
        zbCustomProgress.setCancelable(false);
        zbCustomProgress.show();
    }

    /**
     * Handler message codes: 1 stops the push after the summary opens, and 2 runs one begFly step.
     */
    private final static int LIVEPLAYERENDFLAG = 1;
    public final static int BEGFLYINDEX = 2;

    /**
     * Built with the no-argument constructor on the activity's thread, so messages run on the main
     * thread. onDestroy removes every pending message, which ends the begFly loop.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LIVEPLAYERENDFLAG://结束当前直播
                    videoPlayerEnd();
                    break;
                case BEGFLYINDEX:
                    begFly();
                    break;
            }
        }
    };
    /**
     * Adds the platform notice to chat once the countdown ends, with the prefix in red and the
     * rest in white, then schedules the first banner step 2500 ms later.
     */
    private void timesUp() {
        ChatModel chatModel = new ChatModel();
        String key = SHTApp.getForeign("公告");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(key);
        // The red span covers [0, key length) and the white span covers [key length, end). For a
        // 2-character key followed by 20 characters, characters 0 to 2 are red and 2 to 22 are
        // white.
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.append(SHTApp.getForeign("  平台提醒：禁止虚假交易，倡导健康的直播环境！"));
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), key.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        chatModel.setJOIN_MSG(builder);
        mListChats.add(chatModel);
        mChatListAdapter.notifyDataSetChanged();
        mHandler.sendEmptyMessageDelayed(BEGFLYINDEX, 2500);
    }

    private TextView tv_goumai;
    /**
     * true shows the sales rows in server order and false in reverse; the tv_goumai arrow shows
     * which order is active.
     */
    private boolean isDefultSort = true;

    public TextView tv_fly;
    /**
     * One step of the banner loop, posted with BEGFLYINDEX. If entries are waiting, tv_fly slides
     * in over 2000 ms. When the slide ends, the newest entry sets the text and style and is
     * removed, and the next step is queued 3000 ms later. With no entries, it hides the banner and
     * checks again in 3000 ms. The hasMessages checks keep at most one step pending.
     */
    private void begFly() {
        // The AnimationSet and its listener are built once and reused for every slide.
        if (animation == null) {
            animation = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -SHTApp.screenWidth, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(2000);
            animation.addAnimation(translateAnimation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    tv_fly.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set when the list was empty at the last step, so an end callback after
                    // clearAnimation does not pop an entry.
                    if (isEndAnimation) {
                        return;
                    }
                    // Entries are taken newest first. With [A join, B buy], B's buy text is set
                    // when the first slide ends, and A's when the next slide ends.
                    ZBTextModel zbTextModel = textList.get(textList.size() - 1);
                    int type = zbTextModel.getType();
                    // The types come from comeSystemNocite: 0 follow, 1 join, 2 share, 3 buy. Each
                    // type has its own gradient background, and only buy adds the cart icon.
                    switch (type) {
                        case 0://关注了主播
                            tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_focus));
                            tv_fly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            tv_fly.setText(Html.fromHtml("<font color=\"#FCC86D\">" + zbTextModel.getNickname() + "</font> " + SHTApp.getForeign("关注了主播")));
                            break;
                        case 1://来到了直播间
                            tv_fly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_come));
                            tv_fly.setText(zbTextModel.getNickname() + " " + SHTApp.getForeign("来到了直播间"));

                            break;
                        case 2://分享了直播间
                            tv_fly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_share));
                            tv_fly.setText(Html.fromHtml("<font color=\"#8e4cd9\">" + zbTextModel.getNickname() + "</font> " + SHTApp.getForeign("分享了直播间")));
                            break;
                        case 3://正在购买宝贝
                            tv_fly.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zb_car, 0, 0, 0);
                            tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_buy));
                            tv_fly.setText(zbTextModel.getNickname() + " " + SHTApp.getForeign("正在购买宝贝"));
                            break;
                    }
                    textList.remove(textList.size() - 1);
                    if (!mHandler.hasMessages(BEGFLYINDEX)) {
                        mHandler.sendEmptyMessageDelayed(BEGFLYINDEX, 3000);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Fill-after holds the banner at its slid-in position until the next slide or
            // clearAnimation.
            animation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
            animation.setFillBefore(false);
            animation.setStartOffset(0);//动画延时时间
        }
        if (textList.size() != 0) {
            isEndAnimation = false;
            tv_fly.startAnimation(animation);
        } else {
            isEndAnimation = true;
            tv_fly.clearAnimation();
            tv_fly.setVisibility(View.GONE);
            if (!mHandler.hasMessages(BEGFLYINDEX)) {

                mHandler.sendEmptyMessageDelayed(BEGFLYINDEX, 3000);
            }
        }
    }

    /**
     * Volley tag for refreshDate, so a new refresh cancels one still in flight.
     */
    private static final String REFRESHDATE = "refreshDate";

    /**
     * Loads the live counters and the per-goods sales; the drawer opening and the refresh button
     * both call it. On success, the four counters show part_1, goodsList is replaced by part_2 and
     * redrawn in the current order. Failures only dismiss the spinner.
     */
    private void refreshDate() {
        showProgressDialogZB();
        SHTApp.getHttpQueue().cancelAll(REFRESHDATE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.live_real_count(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                ZBRealTimeContentModel zbRealTimeContentModel = SHTApp.gson.fromJson(s, ZBRealTimeContentModel.class);
                if (zbRealTimeContentModel != null) {
                    if (zbRealTimeContentModel.getErrorCode() == 0 && zbRealTimeContentModel.getErrorMsg().equals("success")) {
                        ZBRealTimeResultModel result = zbRealTimeContentModel.getResult();
                        if (result != null) {
                            ZBRealTimeDateModel part_1 = result.getPart_1();
                            tv_see_time.setText(part_1.getWatch_nums());
                            tv_online_count.setText(part_1.getOnline_nums());
                            tv_foucs.setText(part_1.getNew_follow());
                            tv_fengzhi.setText(part_1.getTop_watch());
                            li_add = findViewById(R.id.li_add);
                            goodsList.clear();
                            goodsList.addAll(result.getPart_2());
                            loadDate();

                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        stringRequest.setTag(REFRESHDATE);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private LinearLayout li_add;
    /**
     * Last fetched sales rows, kept so a sort toggle can redraw without a new request.
     */
    private List<ZBBuyGoodsModel> goodsList = new ArrayList<>();

    /**
     * Rebuilds the sales rows from goodsList: server order when isDefultSort is true, reversed
     * otherwise, so [A, B, C] shows as C, B, A. All old rows are removed first, so repeated calls
     * never duplicate rows.
     */
    private void loadDate() {
        li_add.removeAllViews();
        int size = goodsList.size();
        if (isDefultSort) {
            for (ZBBuyGoodsModel zbTextModel : goodsList) {
                li_add.addView(getView(zbTextModel));
            }
        } else {
            for (int i = size - 1; i >= 0; i--) {
                ZBBuyGoodsModel zbTextModel = goodsList.get(i);
                li_add.addView(getView(zbTextModel));
            }
        }
    }

    /**
     * Inflates one row with the goods name and buy count. Because it is inflated without a parent,
     * the row root's XML layout attributes are not applied, and li_add supplies default params on
     * addView.
     */
    private View getView(ZBBuyGoodsModel zbTextModel) {
        View inflate = inflater.inflate(R.layout.zb_item_buy_goods, null);
        ((TextView) inflate.findViewById(R.id.name)).setText(zbTextModel.getName());
        ((TextView) inflate.findViewById(R.id.num)).setText(zbTextModel.getBuy());
        return inflate;
    }

    AnimationSet animation;

    /**
     * Pending banner entries. comeSystemNocite pushes them and begFly pops them from the end, so
     * the newest event shows first.
     */
    private List<ZBTextModel> textList = new ArrayList<>();
    boolean isEndAnimation = false;

    /**
     * Parses one system payload split on the separator token; part 0 is the operation and part 1
     * its value. Recording, on-screen, coupon and end notices are ignored, as are unknown
     * operations and strings without the separator's marker text. Follow, share and buy each queue
     * a banner entry of type 0, 2 or 3 named by part 1.
     */
    private void comeSystemNocite(String s) {
        if (s.contains("pigcms")) {
            String[] split = s.split("\\{pigcms\\}");
            if (split.length < 2) {
                return;
            }
            String operate = split[0];
            String value = split[1];
            if (operate.equals("start_recording") || operate.equals("upper_screen") || operate.equals("send_coupon") || operate.equals("live_ending")) {//开始录制、上屏、发优惠券、结束直播，不做处理
            } else if (operate.equals("join_new_member")) {//新成员进入
                // A join notice needs five parts, or it is dropped, counters included. For parts
                // join_new_member, userA, 120, 35 and enter, the view counter shows 120, the
                // online counter shows 35, and a type 1 entry for userA is queued.
                if (split.length < 5) {
                    return;
                }
                String name = split[1];
                String show = split[2];
                String online = split[3];
                String enterType = split[4];
                tv_online.setText(online);
                tv_see.setText(show);
                // Only the enter value queues a banner entry; any other value only updates the
                // counters.
                if (enterType.equals("enter")) {
                    ZBTextModel zbTextModel = new ZBTextModel(1, name);
                    textList.add(zbTextModel);
                }
            } else if (operate.equals("goto_buy")) {//去购买
                ZBTextModel zbTextModel = new ZBTextModel(3, value);
                textList.add(zbTextModel);
            } else if (operate.equals("follow_live")) {//关注直播
                ZBTextModel zbTextModel = new ZBTextModel(0, value);
                textList.add(zbTextModel);
            } else if (operate.equals("share_live")) {//分享直播
                ZBTextModel zbTextModel = new ZBTextModel(2, value);
                textList.add(zbTextModel);
            } else if (operate.equals("liveshow_zan")) {//赞
                // Likes replace the counter text with the server's value instead of adding to it.
                tv_zan.setText(value);
            }
        }
    }

    /**
     * Turns a name, the separator token and text into one chat line. The name is drawn in the live
     * text color, then a full-width colon and the text in white, so userA and hi become userA：hi.
     * Parts after the second are dropped, and the list scrolls to the newest entry.
     */
    private void comeNomoralNocite(String s) {
        if (s.contains("pigcms")) {
            String[] split = s.split("\\{pigcms\\}");
            if (split.length < 2) {
                return;
            }
            String name = split[0];
            String content = "：" + split[1];
            ChatModel chatModel = new ChatModel();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(name);
            builder.setSpan(new ForegroundColorSpan(ZbUtils.getLiveTextColor()), 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.append(content);
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), name.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            chatModel.setJOIN_MSG(builder);
            mListChats.add(chatModel);
            mChatListAdapter.notifyDataSetChanged();
            lvLiveRoom.scrollToPosition(mChatListAdapter.getItemCount() - 1);
        }

    }

    /**
     * The video view, the observer and the pending Handler messages are released first, so no
     * delayed banner step or layout pass runs on a closing screen. Then come the push, the IM
     * group and listener, EventBus and AppManager, with super.onDestroy last.
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.onDestroy();
        }
        getContentResolver().unregisterContentObserver(mNavigationBarObserver);
        mHandler.removeCallbacksAndMessages(null);
        // The push stops here too: the summary closed within 1.2 s, or a cancelled forced-offline
        // dialog, finishes the screen before any other stop.
        videoPlayerEnd();
        reMoveListener();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(StartLiveActivity.class);
        super.onDestroy();
    }
}
