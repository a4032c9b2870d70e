/*
 * Runs a full-screen, vertically paged viewer of live rooms in which only the snapped page is
 * active. Swiping to a new page quits the old IM group, resets that page's player and loads the
 * new room's details; those details then set the page's widgets for the three statuses it handles:
 * live, countdown and recorded replay. After an IM login, group text messages are added to the
 * chat list, and group system messages split on a braced separator token drive goods banners,
 * admin and mute flags, coupon pop-ups, end-of-live state and a queue of "flying" notices that a
 * Handler drains on a timer. Most actions are Volley POSTs sharing one set of base parameters, and
 * many cancel any earlier request with the same tag. The shared state is currentPostion, live_id
 * and im_group_id; startup runs ininlayout, then getUserIMInfos, then addListener once login
 * succeeds, which issues the first getCurrentLiveData, which in turn calls joinGroupIM for a live
 * room and showHistoryIM.
 */
package com.braverio.wjyunchu.zb;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison2;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.dialog.InteractiveSingleBtnDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.events.RefreshLiveGoodsEvent;
import com.braverio.wjyunchu.events.UpdateLiveInfoEvent;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.model.ShopInFoResultModel;
import com.braverio.wjyunchu.progressdialog.ZBCustomProgress;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.util.GlideRoundTransform;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.braverio.wjyunchu.zb.IM.IMEventListener;
import com.braverio.wjyunchu.zb.IM.IUIKitCallBack;
import com.braverio.wjyunchu.zb.IM.TUIKit;
import com.braverio.wjyunchu.zb.adapter.ChatListAdapter;
import com.braverio.wjyunchu.zb.adapter.WatchLiveAdapter;
import com.braverio.wjyunchu.zb.dialog.AuCenterTicketDialog;
import com.braverio.wjyunchu.zb.dialog.UserManagerDialog;
import com.braverio.wjyunchu.zb.dialog.ZBChooseDiscountDialog;
import com.braverio.wjyunchu.zb.dialog.ZBChooseGoodsDialog;
import com.braverio.wjyunchu.zb.dialog.ZBSendGoodsTicketDialog;
import com.braverio.wjyunchu.zb.fragment.ZhuBoInfoFragment;
import com.braverio.wjyunchu.zb.model.AuReceiveTicketContentModel;
import com.braverio.wjyunchu.zb.model.AuReceiveTicketResultModel;
import com.braverio.wjyunchu.zb.model.AuTicketContentModel;
import com.braverio.wjyunchu.zb.model.AuTicketDetailContentModel;
import com.braverio.wjyunchu.zb.model.AuTicketDetailModel;
import com.braverio.wjyunchu.zb.model.AuTicketDetailResultModel;
import com.braverio.wjyunchu.zb.model.AuTicketModel;
import com.braverio.wjyunchu.zb.model.AuTicketResultModel;
import com.braverio.wjyunchu.zb.model.BuyContentModel;
import com.braverio.wjyunchu.zb.model.BuyRedirectModel;
import com.braverio.wjyunchu.zb.model.BuyResultModel;
import com.braverio.wjyunchu.zb.model.ChatModel;
import com.braverio.wjyunchu.zb.model.GoodsContentModel;
import com.braverio.wjyunchu.zb.model.GoodsModelModel;
import com.braverio.wjyunchu.zb.model.GoodsResultModel;
import com.braverio.wjyunchu.zb.model.GoodsTicketContentModel;
import com.braverio.wjyunchu.zb.model.GoodsTicketModel;
import com.braverio.wjyunchu.zb.model.GoodsTicketResultModel;
import com.braverio.wjyunchu.zb.model.HistoryImModel;
import com.braverio.wjyunchu.zb.model.SendTicketContentModel;
import com.braverio.wjyunchu.zb.model.SendTicketResultModel;
import com.braverio.wjyunchu.zb.model.ZBAuthorContentModel;
import com.braverio.wjyunchu.zb.model.ZBAuthorResultModel;
import com.braverio.wjyunchu.zb.model.ZBDataBaseInfoModel;
import com.braverio.wjyunchu.zb.model.ZBDataContentModel;
import com.braverio.wjyunchu.zb.model.ZBDataCurrentInfoModel;
import com.braverio.wjyunchu.zb.model.ZBDataResultModel;
import com.braverio.wjyunchu.zb.model.ZBGoodListContentModel;
import com.braverio.wjyunchu.zb.model.ZBGoodListResultModel;
import com.braverio.wjyunchu.zb.model.ZBGoodModel;
import com.braverio.wjyunchu.zb.model.ZBHistortyImResultModel;
import com.braverio.wjyunchu.zb.model.ZBHistoryImContentModel;
import com.braverio.wjyunchu.zb.model.ZBHotLiveListModel;
import com.braverio.wjyunchu.zb.model.ZBRecommendContentModel;
import com.braverio.wjyunchu.zb.model.ZBRecommendResultModel;
import com.braverio.wjyunchu.zb.model.ZBTextModel;
import com.braverio.wjyunchu.zb.model.ZBUpdateInfoModel;
import com.braverio.wjyunchu.zb.util.InputMethodUtils;
import com.braverio.wjyunchu.zb.util.ShareUtils;
import com.braverio.wjyunchu.zb.util.ZBConstant;
import com.braverio.wjyunchu.zb.util.ZbUtils;
import com.braverio.wjyunchu.zb.widget.ExactlyRightDrawerLayout;
import com.braverio.wjyunchu.zb.widget.FullRightDrawerLayout;
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.alleFen.utils.ListUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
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
import com.zy.lib.countdown.CountDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The send-chat and finish buttons are both routed to this class's onClick, which switches on the
 * clicked view id.
 */
public class WatchLiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in ininlayout. Request methods show it before sending and dismiss it in their
     * callbacks; showProgressDialogZB does nothing while it is still null.
     */
    private ZBCustomProgress zbCustomProgress;
    /**
     * Becomes true when the countdown reaches zero or the detail reports an estimate_time of 0.
     * While it is true, the countdown branch leaves the "preparing" notice text alone. Each snap
     * resets it for the new room.
     */
    private boolean isOverDJS = false;
    /**
     * Built the first time the settings menu opens and reused after that. Its content and click
     * listeners are bound again on every open.
     */
    AlertDialog openSetUpDialog;
    /**
     * Holds the last two tap times from hitLove. Index 0 is the older tap, and comparing it to the
     * current time tells whether taps came within 500 ms.
     */
    private long[] mHits = new long[2];
    private RecyclerView recyclerViewFull;
    private WatchLiveAdapter adapter;
    /**
     * Rows backing the pager, passed to the WatchLiveAdapter constructor. Every change made here
     * is followed by a notifyDataSetChanged call so the pages redraw.
     */
    private ArrayList<ZBHotLiveListModel> hotLiveList;
    /**
     * Index of the page the pager last snapped to. Most UI updates look up the view holder at this
     * index and skip their work when that page is not laid out.
     */
    private int currentPostion;
    /**
     * Room id sent as the live_id parameter in nearly every request. It is updated on snap, on
     * pull-to-refresh and from the clive_id extra.
     */
    private String live_id;
    /**
     * Optional room id from the intent. When present it overrides the list row's id and disables
     * pull-to-refresh. The first detail load appends a row built from it, clears it, and then
     * reloads.
     */
    private String cLiveId;
    private String video_url;
    private LinearLayoutManager linearLayoutManager;
    private AlertDialog shareDialog;
    private Button bt_send_chat;
    /**
     * Slide-in animation for the flying notice. begFly builds it once and reuses it on every tick.
     */
    private AnimationSet animation;
    private AnimationSet animationFocus;
    private EditText et_live_chat_input;
    private String nickname;
    private String follow_nums;
    /**
     * Follow state of the current host: 1 means followed and 2 means not followed, matching the
     * type values focusAuther sends.
     */
    private int followIndex;
    private ZBChooseGoodsDialog chooseGoodsDialog;
    private RelativeLayout re_chat_edit_father;
    /**
     * Queue of pending flying notices filled by system messages. begFly always takes the newest
     * entry, so notices come out last-in first-out. It is cleared on each snap.
     */
    private List<ZBTextModel> textList = new ArrayList<>();
    /**
     * Used as the Volley tag of loadNextPage, so a new page request cancels one still in flight.
     */
    private static final String TAG = "SHAREUTILS";
    /**
     * Handler message code for flying-notice ticks. It is also the number passed to
     * sendEmptyMessageDelayed for them.
     */
    private static final int BEGFLYINDEX = 2;
    /**
     * 1-based page number of the room list, sent as the page parameter. Each page is expected to
     * hold 10 rows.
     */
    private int page;
    /**
     * Set to false once a page comes back with fewer than 10 rows, which stops onSnap from asking
     * for more.
     */
    private boolean isHaveNextPage = true;
    /**
     * Set after a close-record request succeeds. The settings menu then shows the closed icon, and
     * its close item no longer sends the request.
     */
    private boolean isShutDownRecord = false;
    private String autherAvater;
    /**
     * The goods row most recently chosen for recording from the goods panel.
     */
    ZBGoodModel upScreenModel;
    /**
     * Host id from the latest detail load, passed to the drawer fragment when it refreshes.
     */
    String author_id;
    /**
     * Room status from the latest detail load. The detail switch treats 1 as live with IM chat, 2
     * as a countdown and 3 as a recorded replay; the chat editor opens only for 1.
     */
    private int liveStatus;
    /**
     * Start-reminder state. Each detail load resets it to -1, the countdown branch sets it from
     * the detail, and setNotice flips it between 1 and -1.
     */
    private int remind;
    private String userid;
    private String usersig;
    /**
     * Nickname returned by the IM login endpoint. It is put in front of every outgoing chat text
     * and colours the sender's own chat echo.
     */
    private String nicknameIM;
    /**
     * Group conversation opened by joinGroupIM. Chat sends add the local echo but skip the network
     * send while this is null.
     */
    private TIMConversation conversation;
    /**
     * IM group of the current room. The old value is used to quit the group before it is replaced
     * on snap or refresh.
     */
    private String im_group_id;
    private RoundImageView img_avap;
    private ExactlyRightDrawerLayout mDrawerLayout;
    private FragmentManager mFragmentManager;
    private ZhuBoInfoFragment mUserInfoFragment;
    private FrameLayout mFUserInfo;
    private SmartRefreshLayout mRefreshLayout;
    int mSeek;
    /**
     * When true, the end handler of the flying-notice animation returns at once. It is set when
     * the queue runs empty or the live ends, and cleared when a queued notice starts.
     */
    boolean isEndAnimation = false;

    /**
     * Shows the activity's own progress dialog as non-cancelable. It returns silently if called
     * before ininlayout has created the dialog.
     */
    public void showProgressDialogZB() {
        if (zbCustomProgress == null) return;
        zbCustomProgress.setCancelable(false);
        zbCustomProgress.show();
    }

    /**
     * Name of the settings key read to learn whether the on-screen navigation keys are hidden.
     * initDeviceInfo chooses it by brand.
     */
    private String mDeviceInfo;

    /**
     * Must run before registerNavigationBarObserver and before the observer's first onChange,
     * because both read mDeviceInfo. Brands are matched case-insensitively, so "Xiaomi" and
     * "XIAOMI" both select the second key.
     */
    private void initDeviceInfo() {
        String mBrand = Build.BRAND;
        //确定手机系统是什么，获取相应的开关
        if (mBrand.equalsIgnoreCase("HUAWEI")) {
            mDeviceInfo = "navigationbar_is_min";
        } else if (mBrand.equalsIgnoreCase("XIAOMI")) {
            mDeviceInfo = "force_fsg_nav_bar";
        } else if (mBrand.equalsIgnoreCase("VIVO")) {
            mDeviceInfo = "navigation_gesture_on";
        } else if (mBrand.equalsIgnoreCase("OPPO")) {
            mDeviceInfo = "navigation_gesture_on";
        } else {
            //其他的没适配的 走华为的底部虚拟键检测
            mDeviceInfo = "navigationbar_is_min";
        }
    }


    /**
     * Watches the chosen key so that toggling the navigation keys reaches mNavigationBarObserver.
     * Below API 21 it uses the System table, otherwise the Global table, and onChange reads from
     * the same table by the same rule.
     */
    private void registerNavigationBarObserver() {
        if (Build.VERSION.SDK_INT < 21) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor(mDeviceInfo),
                    true, mNavigationBarObserver);
        } else {
            getContentResolver().registerContentObserver(Settings.Global.getUriFor(mDeviceInfo),
                    true, mNavigationBarObserver);
        }
    }

    /**
     * Layout resource the base activity inflates for this screen.
     */
    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_watchlive;
    }

    /**
     * Order matters here. The nav-key setup comes first, intent extras fill hotLiveList and
     * currentPostion before the adapter is built, the snap helper is attached before the adapter
     * is set, and IM login runs last.
     */
    @Override
    public void ininlayout() {
        // Registration for the @Subscribe handlers at the end of the class; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initDeviceInfo();
        registerNavigationBarObserver();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // The list page the caller had reached, defaulting to 1, so paging continues from there.
        page = getIntent().getIntExtra("page", 1);
        zbCustomProgress = new ZBCustomProgress(this);
        AppManager.getAppManager().addActivity(this);
        hotLiveList = getIntent().getParcelableArrayListExtra("list");
        currentPostion = getIntent().getIntExtra("postion", 0);
        mFUserInfo = (FrameLayout) findViewById(R.id.f_user_info);
        mDrawerLayout = (ExactlyRightDrawerLayout) findViewById(R.id.mDrawerLayout);
        // A fully transparent scrim keeps the page from darkening while the drawer opens;
        // onDrawerSlide moves the list instead.
        mDrawerLayout.setScrimColor(Color.parseColor("#00FFFFFF"));
        mFragmentManager = getSupportFragmentManager();
        img_avap = (RoundImageView) findViewById(R.id.img_avap);
        recyclerViewFull = findViewById(R.id.recyclerView_full);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewFull.setLayoutManager(linearLayoutManager);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        cLiveId = getIntent().getStringExtra("clive_id");
        // With no list passed in, an empty list keeps the adapter non-null, and live_id can then
        // only come from clive_id.
        if (hotLiveList == null || hotLiveList.size() == 0) {
            hotLiveList = new ArrayList<>();
        } else {
            // The initial room fields are read from the row at the starting position, so the
            // postion extra must be a valid index into the passed list.
            live_id = hotLiveList.get(currentPostion).getLive_id();
            autherAvater = hotLiveList.get(currentPostion).getAvatar();
            im_group_id = hotLiveList.get(currentPostion).getIm_group_id();
            followIndex = hotLiveList.get(currentPostion).getFollow();
        }
        adapter = new WatchLiveAdapter(WatchLiveActivity.this, hotLiveList, supportFragmentManager);
        // A non-empty clive_id wins over the live id of the starting row.
        if (!TextUtils.isEmpty(cLiveId)) {
            live_id = cLiveId;
        }
        // App-wide copy of the current room id, kept in step on every switch and cleared in
        // onDestroy.
        SHTApp.allLiveId = live_id;
        // Turning off change animations stops the frequent notifyDataSetChanged calls from
        // cross-fading the full-screen page.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerViewFull.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        // Pager snapping at the bottom edge moves one full page per fling; onSnap receives the
        // adapter position the list settled on.
        GravityPagerSnapHelper snapHelper = new GravityPagerSnapHelper(Gravity.BOTTOM, new GravitySnapHelper.SnapListener() {
            @Override
            public void onSnap(int position) {
                // Notices queued for the previous room are dropped so they never fly over the new
                // one.
                textList.clear();
                // Loads the next page when the user lands on the last row of a 10-row page while
                // moving downward. Example: page=1 with 10 rows, moving from 8 to 9 gives 9%10=9>8
                // and 9>0, so page becomes 2 and rows are appended. Landing on 9 again later fails
                // 9>10, and moving up from 10 to 9 fails currentPostion<position.
                if (hotLiveList.size() >= 10 && (position % 10) > 8) {
                    if (isHaveNextPage && position > (page - 1) * 10) {
                        if (currentPostion < position) {
                            page++;
                            loadNextPage(true);
                        }
                    }
                }

                // These steps tear down the old page and must run before currentPostion is
                // reassigned, because they use the old index and the old im_group_id.
                adapter.setVideoUrl(null, false, false);
                adapter.setShowBottomGoodsAnimation(false);
                ZBConstant.isCoverViewVisible = true;
                hotLiveList.get(currentPostion).setPlaying(false);
                TIMGroupManager.getInstance().quitGroup(im_group_id, null);
                currentPostion = position;
                // The new page's overlay views are restored and its player released, so it starts
                // clean before the detail load sets it up for its status.
                WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                viewHolder.clearView.Restore();
                viewHolder.gsyVideoPlayer.release();
                live_id = hotLiveList.get(currentPostion).getLive_id();
                autherAvater = hotLiveList.get(currentPostion).getAvatar();
                im_group_id = hotLiveList.get(currentPostion).getIm_group_id();
                // The shared ids are updated before getCurrentLiveData, whose getParams reads
                // live_id. isOverDJS is reset so a new countdown shows the remind state again.
                SHTApp.allLiveId = live_id;
                isOverDJS = false;
                getCurrentLiveData();
            }
        });
        // Lets the final row snap as a full page as well.
        snapHelper.setSnapLastItem(true);
        snapHelper.attachToRecyclerView(recyclerViewFull);
        adapter.init(true);
        // Positions the list on the starting room before the adapter is attached, so the first
        // page shown is the one the caller chose.
        recyclerViewFull.scrollToPosition(currentPostion);
        initListenerDrawerLayout();
        recyclerViewFull.setAdapter(adapter);

        et_live_chat_input = (EditText) findViewById(R.id.et_live_chat_input);
        re_chat_edit_father = (RelativeLayout) findViewById(R.id.re_chat_edit_father);
        // Callbacks raised by controls on each page. Most ignore their position argument and act
        // on currentPostion and live_id.
        adapter.setmOperateListener(new WatchLiveAdapter.VideoOperateListener() {
            @Override
            public void liveError() {
                LogUtils.i("dev", "liveError");
                // Shows the base activity's dialog with a localized host-away message when the
                // page's player reports an error.
                showProgressDialog(SHTApp.getForeign("主播暂时离开"), true);
            }

            @Override
            public void clickEditText(boolean isOpen,int postion) {
                // The chat editor opens only while the room is live (status 1); for other statuses
                // the tap is ignored.
                if(liveStatus==1){
                    changeEditStatus(isOpen,postion);
                }
            }

            @Override
            public void openSharePanel(int postion) {
                // Shares the current live_id; the position argument is not used.
                new ShareUtils(WatchLiveActivity.this).openShareDialog(live_id);
            }

            @Override
            public void openSettingPanel(int postion) {
                openSetUpDialog();
            }

            @Override
            public void report(int postion) {
                // Opens the report page in a WebView, with the current live_id appended as its
                // query value.
                Intent intent = new Intent(WatchLiveActivity.this, WebViewActivity.class);
                String url = "https://app.example/packapp/plat/pages/live_and_video/live/viewer/report?live_id=" + live_id;
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void openGoodsPanel(int postion) {
                // Whether the current row is marked admin decides which mode the goods panel opens
                // in (see openChooseGoodsPanel).
                getZBGoodList(hotLiveList.get(currentPostion).isIs_admin());
            }

            @Override
            public void openDiscoutPanel(int postion) {
                getTicketList();
            }

            @Override
            public void focus(int postion) {
                // Toggles the follow state: when followIndex is 1 the request sends 2 (unfollow),
                // otherwise it sends 1 (follow).
                focusAuther(followIndex == 1 ? 2 : 1);
            }

            @Override
            public void liveNotice() {
                setNotice();
            }

            @Override
            public void huiFang(int postion) {
                // Reloads the current room's detail with the progress dialog showing; for a replay
                // room this sets the video URL again.
                showProgressDialogZB();
                getCurrentLiveData();
            }

            @Override
            public void goHome() {
                finish();
            }

            @Override
            public void goAutherHome() {
                // Opening the drawer triggers onDrawerOpened, which refreshes the host fragment
                // and pauses playback.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }

            @Override
            public void hitLove() {
                // Shifts the two tap times left and stamps the newest. Taps within 500 ms keep
                // adding to zan and push the send back by 1 s. Example: taps at T and T+300 give
                // mHits=[T,T+300], and since T ≥ T+300−500, zan goes from 1 to 2. One second after
                // the last tap, message 5 sends zan.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于500，即双击
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    mHandler.removeMessages(5);
                    zan++;
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                } else {
                    // A tap that is not within 500 ms of the previous one counts as one like,
                    // unless likes are already pending.
                    if (zan == 0) {
                        zan = 1;
                    }
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            }

            @Override
            public void hitRecode() {

                // Buys the goods last announced by a start_recording or upper_screen system
                // message; before any such message arrives, taps do nothing.
                if (!TextUtils.isEmpty(currentActionGoodsId))
                    goBuy(currentActionGoodsId);
            }

            @Override
            public void hitBottomGoods() {
                if (!TextUtils.isEmpty(currentActionGoodsId))
                    goBuy(currentActionGoodsId);
            }

            @Override
            public void backLive() {
                // Clears the adapter's video override, then reloads the detail so the page is set
                // up again from the room's current status.
                adapter.setVideoUrl(null, false, false);
                getCurrentLiveData();
            }
        });
        bt_send_chat = (Button) findViewById(R.id.bt_send_chat);
        bt_send_chat.setOnClickListener(this);
        bt_send_chat.setText(SHTApp.getForeign("发送"));
        findViewById(R.id.imgFinish).setOnClickListener(this);

        // Adds the host fragment once at startup, bound to the starting live_id. Later drawer
        // opens refresh it instead of adding another.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mUserInfoFragment == null) {
            transaction.add(R.id.f_user_info, mUserInfoFragment = ZhuBoInfoFragment.newInstance(live_id),
                    ZhuBoInfoFragment.class.getSimpleName());
        } else {
            transaction.show(mUserInfoFragment);
        }

        transaction.commit();
        // The first getCurrentLiveData is not called here: it is issued from addListener once IM
        // login succeeds.
        getUserIMInfos();
        // First flying-notice tick. After that begFly reschedules itself.
        mHandler.sendEmptyMessageDelayed(BEGFLYINDEX, 2500);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadNextPage(false);
            }
        });
        // More pages load only through onSnap, so the footer load-more gesture is turned off.
        // Refresh is also off for a room opened by clive_id.
        mRefreshLayout.setEnableLoadMore(false);
        if (!TextUtils.isEmpty(cLiveId)) {
            mRefreshLayout.setEnableRefresh(false);
        }

        // Runs the observer once by hand so the adapter gets the current nav-key state before any
        // setting changes.
        mNavigationBarObserver.onChange(true);
    }

    /**
     * Links the host drawer to the pager and to playback: sliding moves the list, opening pauses
     * video, closing resumes it.
     */
    private void initListenerDrawerLayout() {
        if (mDrawerLayout == null) {
            return;
        }
        mDrawerLayout.addDrawerListener(new FullRightDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the list left by the drawer's fraction of the screen width. Example: an
                // offset of 0.5 on a 1080-px-wide screen gives a translation of -540 px.
                recyclerViewFull.setTranslationX(-slideOffset * SHTApp.screenWidth);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Refreshes the fragment with the latest live_id and author_id, which comes from
                // the last detail load, then pauses all video and sets the app-wide flag that the
                // host page is open.
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (mUserInfoFragment == null) {
                    mUserInfoFragment = ZhuBoInfoFragment.newInstance(live_id);
                    transaction.add(R.id.f_user_info, mUserInfoFragment, ZhuBoInfoFragment.class.getSimpleName());
                } else {
                    mUserInfoFragment.refresh(live_id, author_id);
                    transaction.show(mUserInfoFragment);
                }
                transaction.commit();
                GSYVideoManager.onPause();
                SHTApp.isAutherPageOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores the current page's overlay views and resumes the player without
                // seeking, then clears the app-wide flag.
                WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                viewHolder.clearView.Restore();
                GSYVideoManager.onResume(false);
                Log.e("LLL", "onDrawerClosed");
                SHTApp.isAutherPageOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * The settings menu is a bottom sheet. It is shown before its window content is set, and it is
     * re-inflated, with fresh listeners, on every open.
     */
    private void openSetUpDialog() {
        if (openSetUpDialog == null) {
            openSetUpDialog = new AlertDialog.Builder(WatchLiveActivity.this, R.style.CustomDialog).create();
        }
        openSetUpDialog.setCancelable(true);
        if (!openSetUpDialog.isShowing())
            openSetUpDialog.show();
        Window window = openSetUpDialog.getWindow();
        window.setContentView(R.layout.zb_dialog_open_manager_set);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height set by the content.
        window.setLayout(-1, -2);
        window.setWindowAnimations(R.style.mystyle);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        ImageView imgCloseRecord = window.findViewById(R.id.imgCloseRecord);
        // Once recording has been closed, the close-record item keeps the closed icon.
        if (isShutDownRecord)
            imgCloseRecord.setBackground(getResources().getDrawable(R.mipmap.zb_close_rc));
        TextView tv_close_lupin = ((TextView) window.findViewById(R.id.tv_close_lupin));
        tv_close_lupin.setText(SHTApp.getForeign("关闭录屏"));
        TextView tv_user_manager = window.findViewById(R.id.tv_user_manager);
        tv_user_manager.setText(SHTApp.getForeign("用户管理"));
        TextView tv_setup = window.findViewById(R.id.tv_setup);
        tv_setup.setText(SHTApp.getForeign("设置"));
        window.findViewById(R.id.li_close_lupin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetUpDialog.dismiss();
                // Sends the close request only if recording is not already closed; the menu is
                // dismissed either way.
                if (!isShutDownRecord)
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
            public void onClick(View v) {
                openSetUpDialog.dismiss();
                // Only admins get the settings action. It fetches the room's editable info and
                // opens CreateLiveActivity with it; for others the tap only dismisses the menu.
                if (hotLiveList.get(currentPostion).isIs_admin()) {
                    showProgressDialog("");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.author_liveshow_detail(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideProgressDialog();

                            ZBAuthorContentModel zbAuthorModel = SHTApp.gson.fromJson(response, ZBAuthorContentModel.class);
                            // Like every response check in this class, success means a non-null
                            // body with errorCode 0 and errorMsg exactly "success"; anything else
                            // returns silently here.
                            if (zbAuthorModel == null || zbAuthorModel.getErrorCode() != 0 || !zbAuthorModel.getErrorMsg().equals("success")) {
                                return;
                            }
                            ZBAuthorResultModel result = zbAuthorModel.getResult();
                            if (result == null) return;
                            ZBUpdateInfoModel update_info = result.getUpdate_info();
                            Intent intent = new Intent(WatchLiveActivity.this, CreateLiveActivity.class);
                            intent.putExtra("live_id", live_id);
                            intent.putExtra("update_info", update_info);
                            startActivity(intent);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgressDialog();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Base parameters repeated in each request: device id, ticket only
                            // when non-empty, app_type "2", language and city. Each call then adds
                            // its own fields, such as live_id here.
                            Map<String, String> params = new HashMap<>();
                            params.put("Device-Id", SHTApp.deviceUuid);
                            if (!TextUtils.isEmpty(SHTApp.ticket))
                                params.put("ticket", SHTApp.ticket);
                            params.put("app_type", "2");
                            params.put("now_lang", SHTApp.now_lang_value);
                            params.put("now_city", SHTApp.area_id);
                            params.put("live_id", live_id);
                            params.put("app_version", SHTApp.versionCode + "");
                            return params;
                        }
                    };
                    SHTApp.getHttpQueue().add(stringRequest);
                }

            }
        });
    }

    /**
     * Asks the server to stop screen recording for this room (type "2"). On success it shows a
     * toast and sets isShutDownRecord.
     */
    private void closeRecordScreen() {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.live_cutdown(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
                BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (baseModel == null || baseModel.getErrorCode() != 0 || !baseModel.getErrorMsg().equals("success")) {
                    // The server's error message is shown as a toast when the body parsed; an
                    // unparsable body fails silently.
                    if (baseModel != null) Toast(baseModel.getErrorMsg());
                    return;
                }
                Toast(SHTApp.getForeign("已关闭录屏"));
                isShutDownRecord = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", "2");
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Opens the user-management dialog for the current room; its callback hides the soft keyboard.
     */
    private void showUserManagerDialog() {
        UserManagerDialog userManagerDialog = new UserManagerDialog(WatchLiveActivity.this);
        userManagerDialog.setRequestValue(live_id);
        userManagerDialog.setCallBack(new UserManagerDialog.CallBack() {
            @Override
            public void hideSoftInput() {
                KeyboardUtils.hideSoftInput(WatchLiveActivity.this);
            }
        });
        userManagerDialog.show();
    }

    /**
     * Loads the room's coupon list. A missing or empty list gives a short toast; otherwise the
     * coupon chooser opens with the list and its count.
     */
    private void getTicketList() {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        // Cancels an earlier coupon-list request still in flight, so repeated taps leave only the
        // latest one.
        SHTApp.getHttpQueue().cancelAll("getTicketList");
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.sendAuTicket(),
                new Response.Listener<String>() {

                    public void onResponse(String s) {
                        LogUtils.i("response", s);
                        AuTicketContentModel auTicketContentModel = SHTApp.gson.fromJson(s, AuTicketContentModel.class);
                        if (auTicketContentModel == null || auTicketContentModel.getErrorCode() != 0 || !auTicketContentModel.getErrorMsg().equals("success")) {
                            hideProgressDialog();
                            if (auTicketContentModel != null) Toast(auTicketContentModel.getErrorMsg());
                            return;
                        }
                        AuTicketResultModel result = auTicketContentModel.getResult();
                        if (result == null || !ListUtil.notEmpty(result.getCoupon_list())) {
                            ToastUtils.showShort("暂无优惠券");
                        } else {
                            openChooseDiscoutPanel(result.getCoupon_list(), result.getCoupon_nums());
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                return params;
            };
        };
        myReq.setTag("getTicketList");
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Fetches a page of rooms. With isLoadMore it appends; without it, it replaces the list and
     * reloads the room now shown at currentPostion. The type parameter comes from the intent's
     * "type" extra, defaulting to "1".
     */
    private void loadNextPage(boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.show_list(),
                new Response.Listener<String>() {

                    public void onResponse(String s) {
                        // Any response schedules a flying-notice tick 600 ms later, so notices
                        // resume after a refresh.
                        mHandler.sendEmptyMessageDelayed(BEGFLYINDEX, 600);
                        ZBRecommendContentModel zbHotLiveContentModel = SHTApp.gson.fromJson(s, ZBRecommendContentModel.class);
                        if (zbHotLiveContentModel != null && zbHotLiveContentModel.getErrorCode() == 0 && zbHotLiveContentModel.getErrorMsg().equals("success")) {
                            ZBRecommendResultModel result = zbHotLiveContentModel.getResult();
                            if (result == null) {
                                return;
                            }
                            List<ZBHotLiveListModel> live_show_list = result.getLive_show_list();

                            // Paging ends when a page has fewer than 10 rows. Example: a page of 7
                            // rows sets isHaveNextPage to false, and a full page of 10 keeps it
                            // true.
                            if (live_show_list == null || live_show_list.size() < 10) {
                                isHaveNextPage = false;
                            } else {
                                isHaveNextPage = true;
                            }
                            if (isLoadMore) {

                                // Appending leaves existing indexes unchanged, so currentPostion
                                // and the page on screen stay valid.
                                if (live_show_list != null) hotLiveList.addAll(live_show_list);
                                adapter.notifyDataSetChanged();
                            } else {
                                hotLiveList.clear();
                                if (live_show_list != null) hotLiveList.addAll(live_show_list);
                                adapter.notifyDataSetChanged();
                                // The page on screen now holds the refreshed row: that room is
                                // loaded as a swipe loads it.
                                if (currentPostion < hotLiveList.size()) {
                                    TIMGroupManager.getInstance().quitGroup(im_group_id, null);
                                    live_id = hotLiveList.get(currentPostion).getLive_id();
                                    autherAvater = hotLiveList.get(currentPostion).getAvatar();
                                    im_group_id = hotLiveList.get(currentPostion).getIm_group_id();
                                    SHTApp.allLiveId = live_id;
                                    getCurrentLiveData();
                                }
                            }
                            // Stops the refresh and load-more spinners once a successful page is
                            // applied.
                            mRefreshLayout.finishRefresh();

                            mRefreshLayout.finishLoadMore();

                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {

                // A network failure stops both spinners and leaves the list unchanged.
                mRefreshLayout.finishRefresh();

                mRefreshLayout.finishLoadMore();
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("page", page + "");
                params.put("type", getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "1");
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        myReq.setTag(TAG);
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Likes counted since the last send. hitLove adds to it, and it is reset to 0 after each like
     * request, whether it succeeded or not.
     */
    int zan = 0;

    /**
     * Sends the pending like count for the room. Removing message 5 first keeps a queued timer
     * from sending a second time.
     */
    private void liveshow_zan() {
        mHandler.removeMessages(5);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.liveshow_zan(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                zan = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                zan = 0;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                // The count is read inside getParams, which Volley calls when it builds the
                // request body.
                params.put("zan", zan + "");
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Loads the room's goods (type "2") and opens the goods panel. isAdmin passes through
     * unchanged to choose the panel mode.
     */
    private void getZBGoodList(boolean isAdmin) {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.show_goods_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
                LogUtils.iTag("response", response);
                ZBGoodListContentModel zbGoodListContentModel = SHTApp.gson.fromJson(response, ZBGoodListContentModel.class);
                if (zbGoodListContentModel == null || zbGoodListContentModel.getErrorCode() != 0 || !zbGoodListContentModel.getErrorMsg().equals("success")) {
                    return;
                }
                ZBGoodListResultModel goodListResultModel = zbGoodListContentModel.getResult();
                if (goodListResultModel == null) return;
                List<ZBGoodModel> goods_list = goodListResultModel.getGoods_list();
                openChooseGoodsPanel(goods_list, isAdmin);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", "2");
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Toggles the start-of-live reminder. Only after the server confirms does it flip remind and
     * the button's text and background on the current page.
     */
    private void setNotice() {
        showProgressDialogZB();
        SHTApp.getHttpQueue().cancelAll("setNotice");
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.setup_remind(),
                new Response.Listener<String>() {
                    public void onResponse(String s) {
                        hideProgressDialog();
                        if (zbCustomProgress != null)
                            zbCustomProgress.dismiss();
                        BaseModel2 baseModel = SHTApp.gson.fromJson(s, BaseModel2.class);
                        if (baseModel == null || baseModel.getErrorCode() != 0 || !baseModel.getErrorMsg().equals("success")) {
                            if (baseModel != null) Toast(baseModel.getErrorMsg());
                            return;
                        }
                        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                        if (viewHolder == null) return;
                        // A remind of 1 (set) becomes -1 and the button offers to set it again.
                        // Any other value becomes 1 and shows the reminder as set.
                        if (remind == 1) {
                            remind = -1;
                            viewHolder.tv_setup_notice.setText(SHTApp.getForeign("设置开播提醒"));
                            viewHolder.tv_setup_notice.setBackground(getResources().getDrawable(R.mipmap.zb_red_bg));
                        } else {
                            remind = 1;
                            viewHolder.tv_setup_notice.setText(SHTApp.getForeign("已设置开播提醒"));
                            viewHolder.tv_setup_notice.setBackground(getResources().getDrawable(R.drawable.zb_remind_completed));

                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                return params;
            }
        };
        myReq.setTag("setNotice");
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Follows (follow=1) or unfollows (follow=2) the host. On success it writes the new state to
     * the row and to followIndex, then redraws the follow button.
     */
    private void focusAuther(final int follow) {
        showProgressDialogZB();
        // This request uses its own "focusAuther" tag, so it and a detail load never cancel each
        // other.
        SHTApp.getHttpQueue().cancelAll("focusAuther");
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.follow_live(),
                new Response.Listener<String>() {
                    public void onResponse(String s) {
                        BaseModel2 baseModel = SHTApp.gson.fromJson(s, BaseModel2.class);
                        if (baseModel == null || baseModel.getErrorCode() != 0 || !baseModel.getErrorMsg().equals("success")) {
                            if (baseModel != null) Toast(baseModel.getErrorMsg());
                            return;
                        }
                        if (follow == 1) {
                            Toast(SHTApp.getForeign("关注成功"));
                        } else {
                            Toast(SHTApp.getForeign("已取消关注"));
                        }
                        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                        if (viewHolder == null) {
                            hideProgressDialog();
                            if (zbCustomProgress != null)
                                zbCustomProgress.dismiss();
                            return;
                        }
                        // The row is updated together with followIndex so a later rebind of the
                        // page shows the same state.
                        ZBHotLiveListModel zbHotLiveListModel = hotLiveList.get(currentPostion);
                        if (follow == 1) {
                            zbHotLiveListModel.setFollow(1);
                            followIndex = 1;
                        } else {
                            zbHotLiveListModel.setFollow(2);
                            followIndex = 2;
                        }

                        if (followIndex == 1) {
                            viewHolder.tv_guanzhu.setText(SHTApp.getForeign("已关注"));
                            viewHolder.tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_complete_bg));
                        } else {
                            viewHolder.tv_guanzhu.setText(SHTApp.getForeign("关注"));
                            viewHolder.tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_bg));
                        }
                        hideProgressDialog();
                        if (zbCustomProgress != null)
                            zbCustomProgress.dismiss();
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", follow + "");
                return params;
            }
        };
        myReq.setTag("focusAuther");
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Central detail load for the current room. It records host and status fields, then sets the
     * page up for status 1, 2 or 3, and finally requests chat history. The countdown branch polls
     * by calling it again every 10 s.
     */
    private void getCurrentLiveData() {
        // Reset before each load, so a stale remind value is never used for a room that is not in
        // countdown.
        remind = -1;
        showProgressDialogZB();
        // Starting a new load drops any pending detail load with this tag.
        SHTApp.getHttpQueue().cancelAll("getCurrentLiveData");
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.liveshow_detail(),
                new Response.Listener<String>() {

                    public void onResponse(String s) {
                        LogUtils.i("response", s);
                        ZBDataContentModel zbUserInfoContentModel = SHTApp.gson.fromJson(s, ZBDataContentModel.class);
                        if (zbUserInfoContentModel == null || zbUserInfoContentModel.getErrorCode() != 0 || !zbUserInfoContentModel.getErrorMsg().equals("success")) {
                            return;
                        }
                        ZBDataResultModel result = zbUserInfoContentModel.getResult();
                        if (result == null) return;
                        ZBDataBaseInfoModel basic_info = result.getBasic_info();
                        if (basic_info == null) {
                            if (zbCustomProgress != null)
                                zbCustomProgress.dismiss();
                            return;
                        }
                        author_id = basic_info.getAuthor_id();
                        ZBDataCurrentInfoModel current_goods_detail = result.getCurrent_goods_detail();
                        // clive_id path: builds a row from the detail, appends it, and takes the
                        // room's IM group id. It then clears cLiveId and calls itself again, so
                        // the second pass runs the normal branch for that row.
                        if (!TextUtils.isEmpty(cLiveId)) {
                            ZBHotLiveListModel zbHotLiveListModel = new ZBHotLiveListModel();
                            zbHotLiveListModel.setAvatar(basic_info.getAvatar());
                            zbHotLiveListModel.setLive_no(basic_info.getLive_no());
                            zbHotLiveListModel.setFollow(basic_info.getFollow());
                            zbHotLiveListModel.setPlay_url(basic_info.getPlay_url());
                            zbHotLiveListModel.setNickname(basic_info.getNickname());
                            zbHotLiveListModel.setZan(basic_info.getZan() + "");
                            zbHotLiveListModel.setStatus(basic_info.getStatus());
                            zbHotLiveListModel.setNums(basic_info.getGoods_nums());
                            im_group_id = basic_info.getIm_group_id();
                            zbHotLiveListModel.setPlaying(true);
                            hotLiveList.add(zbHotLiveListModel);
                            adapter.notifyDataSetChanged();
                            cLiveId = null;
                            getCurrentLiveData();
                            return;
                        }
                        if (zbCustomProgress != null) {
                            zbCustomProgress.dismiss();
                        }
                        if(basic_info==null)return;
                        // These fields feed the goods panel's follow header and gate chat and
                        // follow actions until the next load.
                        follow_nums = basic_info.getFollow_nums();
                        nickname = basic_info.getNickname();
                        liveStatus = basic_info.getStatus();
                        followIndex = basic_info.getFollow();
                        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                        if (viewHolder == null) {
                            return;
                        }
                        viewHolder.tv_see.setText(basic_info.getSeen());
                        viewHolder.tv_goods_count.setText(basic_info.getGoods_nums());
                        // The like count is shown only when it is above 0 and the room is not
                        // counting down.
                        if (basic_info.getZan() > 0) {
                            if (liveStatus != 2) {
                                viewHolder.tv_zan.setVisibility(View.VISIBLE);
                                viewHolder.tv_zan.setText(basic_info.getZan() + "");
                            }

                        }
                        switch (liveStatus) {
                            case 1:
                                // Live: marks the row playing and hides the countdown and end
                                // panels. The overlay views become clearable over re_main, and the
                                // admin and no-speaking flags are set from the detail (1 means
                                // true).
                                hotLiveList.get(currentPostion).setPlaying(true);
                                viewHolder.li_over.setVisibility(View.GONE);
                                viewHolder.li_djs.setVisibility(View.GONE);
                                viewHolder.imgYHQ.setVisibility(View.VISIBLE);
                                viewHolder.imgThreePoint.setVisibility(View.VISIBLE);
                                viewHolder.imgLove.setVisibility(View.VISIBLE);

                                viewHolder.clearView.addClearViews(viewHolder.re_main);
                                boolean isAdmin = false;
                                if (result.getIs_admin() == 1) {
                                    isAdmin = true;
                                }
                                hotLiveList.get(currentPostion).setIs_admin(isAdmin);
                                boolean isNoFaction = false;
                                if (result.getNo_speaking() == 1) {
                                    isNoFaction = true;
                                }
                                hotLiveList.get(currentPostion).setNo_speaking(isNoFaction);
                                adapter.notifyDataSetChanged();
                                if (current_goods_detail != null) {
                                    current_goods_detail.getExplain();
                                    current_goods_detail.getGoods_info();
                                }
                                // Only a live room joins the IM group, so chat sends stay off for
                                // countdown and replay until a later load finds the room live.
                                joinGroupIM();
                                break;
                            case 2://直播倒计时
                                viewHolder.li_over.setVisibility(View.GONE);
                                viewHolder.clearView.removeAllClearViews();
                                viewHolder.imgCover.setVisibility(View.VISIBLE);
                                // An estimate_time of 0 means the countdown is already over, so
                                // the "preparing" text is shown straight away.
                                if (basic_info.getEstimate_time() == 0) {
                                    isOverDJS = true;
                                    viewHolder.tv_setup_notice.setText(SHTApp.getForeign("直播正在准备开播中..."));
                                    viewHolder.tv_setup_notice.setBackground(getResources().getDrawable(R.drawable.zb_remind_completed));

                                }
                                // Starts the countdown from the detail's estimate_time. When it
                                // runs out, timeUp switches the notice to the "preparing" text.
                                viewHolder.tv_djs.setStopTime(basic_info.getEstimate_time());
                                viewHolder.tv_zb_title.setText(basic_info.getTitle());
                                viewHolder.imgYHQ.setVisibility(View.GONE);
                                viewHolder.imgThreePoint.setVisibility(View.GONE);
                                viewHolder.imgLove.setVisibility(View.GONE);
                                viewHolder.li_djs.setVisibility(View.VISIBLE);
                                viewHolder.tv_djs.setTimeUp(new CountDownView.interTimeUp() {
                                    @Override
                                    public void timeUp() {
                                        isOverDJS = true;
                                        viewHolder.tv_setup_notice.setText(SHTApp.getForeign("直播正在准备开播中..."));
                                        viewHolder.tv_setup_notice.setBackground(getResources().getDrawable(R.drawable.zb_remind_completed));
                                    }
                                });
                                // The remind state picks the notice text only while the countdown
                                // is still running.
                                remind = basic_info.getRemind();
                                if (!isOverDJS) {
                                    if (remind == 1) {
                                        viewHolder.tv_setup_notice.setText(SHTApp.getForeign("已设置开播提醒"));
                                        viewHolder.tv_setup_notice.setBackground(getResources().getDrawable(R.drawable.zb_remind_completed));
                                    } else {
                                        viewHolder.tv_setup_notice.setText(SHTApp.getForeign("设置开播提醒"));
                                        viewHolder.tv_setup_notice.setBackground(getResources().getDrawable(R.mipmap.zb_red_bg));
                                    }
                                }
                                // Polls the detail every 10 s while the room counts down. Message
                                // 4 calls this method again, which re-posts the poll only if
                                // status is still 2 and none is pending.
                                if (!mHandler.hasMessages(4)) {
                                    mHandler.sendEmptyMessageDelayed(4, 10000);
                                }
                                break;
                            case 3:
                                viewHolder.clearView.removeAllClearViews();
                                viewHolder.li_djs.setVisibility(View.GONE);
                                viewHolder.li_over.setVisibility(View.GONE);
                                viewHolder.imgYHQ.setVisibility(View.GONE);
                                viewHolder.imgThreePoint.setVisibility(View.VISIBLE);
                                viewHolder.imgLove.setVisibility(View.VISIBLE);
                                // Replay: plays the recorded video_url when one is present;
                                // otherwise the page shows no video.
                                video_url = basic_info.getVideo_url();
                                if (!TextUtils.isEmpty(video_url)) {
                                    hotLiveList.get(currentPostion).setPlaying(true);
                                    adapter.setVideoUrl(video_url, true,false);
                                    adapter.notifyDataSetChanged();
                                }

                                break;
                        }
                        if (zbCustomProgress != null)
                            zbCustomProgress.dismiss();
                        // Chat history is asked for after every detail load that gets this far;
                        // a chat list that already holds it keeps it (see showHistoryIM).
                        showHistoryIM();
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", "1");
                return params;
            }
        };
        myReq.setTag("getCurrentLiveData");
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Fetches IM credentials by reading the JSON directly rather than through gson. Login is
     * attempted only when both usersig and userid are non-empty; on success it registers the IM
     * listener.
     */
    private void getUserIMInfos() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.im_login(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject result = object.optJSONObject("result");
                    if (result != null) {

                        JSONObject user_info = result.optJSONObject("user_info");
                        if (user_info != null) {
                            usersig = user_info.optString("usersig");
                            userid = user_info.optString("userid");
                            nicknameIM = user_info.optString("nickname");
                            if (!TextUtils.isEmpty(usersig) && !TextUtils.isEmpty(userid)) {
                                TUIKit.login(userid, usersig, new IUIKitCallBack() {

                                    @Override
                                    public void onSuccess(Object data) {
                                        addListener();
                                    }

                                    @Override
                                    public void onError(String module, int errCode, String errMsg) {
                                    }

                                });

                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is logged and login is skipped, so chat and the initial
                    // detail load do not happen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", "1");
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Applies to join the room's IM group and opens the group conversation on success. Error code
     * 10013 also opens it; any other error leaves conversation unchanged.
     */
    private void joinGroupIM() {
        TIMGroupManager.getInstance().applyJoinGroup(im_group_id, "some reason", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (i == 10013) {
                    conversation = TIMManager.getInstance().getConversation(
                            TIMConversationType.Group,    //会话类型：群聊
                            im_group_id);
                }
            }

            @Override
            public void onSuccess() {
                conversation = TIMManager.getInstance().getConversation(
                        TIMConversationType.Group,    //会话类型：群聊
                        im_group_id);
            }
        });

    }

    /**
     * Shows the coupon chooser; picking a coupon claims it through receiveTicket.
     */
    private void openChooseDiscoutPanel(List<AuTicketModel> coupon_list, int coupon_num) {
        ZBChooseDiscountDialog zbChooseDiscountDialog = new ZBChooseDiscountDialog(WatchLiveActivity.this, coupon_list, coupon_num);
        zbChooseDiscountDialog.setClickChooseWeight(new ZBChooseDiscountDialog.onClickChooseWeight() {
            @Override
            public void chooseOneWeight(int coupon_id) {
                receiveTicket(coupon_id);
            }
        });
        zbChooseDiscountDialog.show();
    }

    /**
     * Claims a coupon for the current room. submit 1, 2 and any other value map to three different
     * toasts.
     */
    private void receiveTicket(int coupon_id) {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        SHTApp.getHttpQueue().cancelAll("receiveTicket");
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.receiveTicket(),
                new Response.Listener<String>() {

                    public void onResponse(String s) {
                        AuReceiveTicketContentModel auReceiveTicketContentModel = SHTApp.gson.fromJson(s, AuReceiveTicketContentModel.class);
                        if (auReceiveTicketContentModel == null || auReceiveTicketContentModel.getErrorCode() != 0 || !auReceiveTicketContentModel.getErrorMsg().equals("success")) {
                            if (auReceiveTicketContentModel != null) Toast(auReceiveTicketContentModel.getErrorMsg());
                            return;
                        }
                        AuReceiveTicketResultModel result = auReceiveTicketContentModel.getResult();
                        if (result != null) {
                            if (result.getSubmit() == 1) {
                                ToastUtils.showShort("领取成功");
                            } else if (result.getSubmit() == 2) {
                                ToastUtils.showShort("被抢光");
                            } else {
                                ToastUtils.showShort("领取失败");
                            }
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("coupon_id", coupon_id + "");
                return params;
            }
        };
        myReq.setTag("receiveTicket");
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Chooses the panel mode. An admin gets type 1 and is always treated as live. A viewer gets
     * type 2, with isLive true only when the current row's status is 1. Example: a viewer on a
     * countdown room gets type 2 and isLive false.
     */
    private void openChooseGoodsPanel(List<ZBGoodModel> goods_list, boolean isAdmin) {
        boolean isLive;
        int type;
        if (isAdmin) {
            type = 1;
            isLive = true;
        } else {
            type = 2;
            isLive = (hotLiveList.get(currentPostion).getStatus() == 1);
        }
        chooseGoodsDialog = new ZBChooseGoodsDialog(WatchLiveActivity.this, type, goods_list, autherAvater, isLive);
        chooseGoodsDialog.setClickZBGoodList(new ZBChooseGoodsDialog.onClickZBGoodList() {
            // Each callback indexes the goods_list captured here, so positions refer to the list
            // the panel was opened with.
            @Override
            public void stopRecordScreen(int postion) {
                chooseGoodsDialog.dismiss();
                stopRecord(goods_list.get(postion).getId());
            }

            @Override
            public void recordScreen(int postion) {
                chooseGoodsDialog.dismiss();
                upScreenModel = goods_list.get(postion);
                record(goods_list.get(postion).getId());
            }

            @Override
            public void getUpScreen(int postion) {
                chooseGoodsDialog.dismiss();
                upper_screen(goods_list.get(postion).getId());
            }

            @Override
            public void huifang(int postion) {

                // When live, a goods item not yet recorded (recording 0) sends an explain-request
                // chat message with its number, and a recorded one (recording 1) plays its clip.
                // When not live, the clip is played whenever it exists.
                chooseGoodsDialog.dismiss();
                ZBGoodModel zbGoodModel = goods_list.get(postion);
                if (isLive) {
                    if (zbGoodModel.getRecording() == 0) {
                        String textString = "求讲解" + zbGoodModel.getNo() + "号商品";
                        changeEditStatus(false, currentPostion);
                        TIMMessage msg = new TIMMessage();
                        TIMTextElem elem = new TIMTextElem();
                        // Outgoing chat text is the nickname, the braced separator token, then the
                        // message; comeNomoralNocite splits on the same token when it arrives.
                        elem.setText(nicknameIM + "{pigcms}" + textString);
                        if (msg.addElement(elem) != 0) {
                            Log.d("LPP", "addElement failed");
                            return;
                        }
                        // The echo gets a leading space so the nickname and message do not run
                        // together on screen.
                        textString = " " + textString;
                        ChatModel chatModel = new ChatModel();

                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append(nicknameIM);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ZbUtils.getLiveTextColor());
                        // The nickname is coloured over [0, len) and the rest white. Example:
                        // "Amy" plus " hi" colours 0..3 and whitens 3..6.
                        spannableStringBuilder.setSpan(colorSpan, 0, nicknameIM.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.append(textString);
                        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.WHITE);
                        spannableStringBuilder.setSpan(colorSpan2, nicknameIM.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        chatModel.setJOIN_MSG(spannableStringBuilder);
                        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                        ChatListAdapter chatListAdapter = (ChatListAdapter) viewHolder.lvLiveRoom.getAdapter();
                        // The sender sees the message at once as a local echo, before the send and
                        // even when no conversation exists.
                        chatListAdapter.getData().add(chatModel);
                        chatListAdapter.notifyDataSetChanged();
                        viewHolder.lvLiveRoom.scrollToPosition(chatListAdapter.getItemCount() - 1);

                        if (conversation == null) return;
                        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                            @Override
                            public void onError(int code, String desc) {//发送消息失败
                                //错误码code和错误描述desc，可用于定位请求失败原因
                                Log.d("LPP", "send message failed. code: " + code + " errmsg: " + desc);

                            }

                            @Override
                            public void onSuccess(TIMMessage msg) {//发送消息成功

                            }
                        });
                    } else if (zbGoodModel.getRecording() == 1) {
                        String video_url = zbGoodModel.getVideo_url();
                        if (!TextUtils.isEmpty(video_url)) {
                            hotLiveList.get(currentPostion).setPlaying(true);
                            // The final true passes a flag to the adapter that differs from the
                            // replay branch in getCurrentLiveData, which passes false.
                            adapter.setVideoUrl(video_url, true,true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    String video_url = zbGoodModel.getVideo_url();
                    if (!TextUtils.isEmpty(video_url)) {
                        hotLiveList.get(currentPostion).setPlaying(true);
                        adapter.setVideoUrl(video_url, true,true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void toBuy(int postion) {
                chooseGoodsDialog.dismiss();
                ZBGoodModel zbGoodModel = goods_list.get(postion);
                goBuy(zbGoodModel.getId());
            }

            @Override
            public void focus() {
                chooseGoodsDialog.dismiss();
                if (followIndex == 1) {
                    // Inverts the current follow state, in the same way as the page's follow
                    // button.
                    focusAuther(2);
                } else {
                    focusAuther(1);
                }
            }

            @Override
            public void sendCoupon(int postion) {
                chooseGoodsDialog.dismiss();
                ZBGoodModel zbGoodModel = goods_list.get(postion);
                getGoodsTickets(zbGoodModel.getId());
            }

            @Override
            public void goodsManager() {
                // Builds a comma-separated list of every goods id in the panel. Example: ids 5, 9
                // and 12 give "5,9,12".
                StringBuffer stringBuffer = new StringBuffer();
                for (ZBGoodModel zbGoodModel : goods_list) {

                    if (stringBuffer.length() == 0) {
                        stringBuffer.append(zbGoodModel.getId());

                    } else {
                        stringBuffer.append(",");
                        stringBuffer.append(zbGoodModel.getId());
                    }
                }
                Intent intent = new Intent(WatchLiveActivity.this, AddPreciousActivity.class);
                intent.putExtra("goodids", stringBuffer.toString());
                intent.putExtra("live_id", live_id);
                startActivity(intent);
            }
        });
        // Only viewers see the follow header, filled from the last detail load.
        if (!isAdmin) chooseGoodsDialog.setConcernValue(follow_nums, nickname, followIndex);
        chooseGoodsDialog.show();
    }

    /**
     * Stops recording of one goods item (type "1" with goods_id) and shows a toast with the
     * result.
     */
    private void stopRecord(String id) {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.stopRecord(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
                BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (baseModel == null || baseModel.getErrorCode() != 0 || !baseModel.getErrorMsg().equals("success")) {
                    if (baseModel != null) Toast(baseModel.getErrorMsg());
                    return;
                }
                Toast(SHTApp.getForeign("结束录制"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", "1");
                params.put("goods_id", id);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Starts recording of one goods item with the same parameters as stopRecord; only the endpoint
     * and the success toast differ.
     */
    private void record(String id) {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.start_recording(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
                BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (baseModel == null || baseModel.getErrorCode() != 0 || !baseModel.getErrorMsg().equals("success")) {
                    if (baseModel != null) Toast(baseModel.getErrorMsg());
                    return;
                }
                ToastUtils.showShort("开始录制");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", "1");
                params.put("goods_id", id);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Puts one goods item on screen for viewers. Viewers then get an upper_screen system message,
     * which shows the bottom banner.
     */
    private void upper_screen(String id) {
        showProgressDialogZB();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.upper_screen(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
                BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (baseModel == null || baseModel.getErrorCode() != 0 || !baseModel.getErrorMsg().equals("success")) {
                    if (baseModel != null) Toast(baseModel.getErrorMsg());
                    return;
                }
                Toast(SHTApp.getForeign("上屏成功"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (zbCustomProgress != null)
                    zbCustomProgress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("type", "1");
                params.put("goods_id", id);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Resolves where buying a goods item leads. A type of "shop" triggers a second request for
     * store info to pick an order screen; any other type opens redirect_url through
     * SHTApp.handlerUrl when it is non-empty.
     */
    private void goBuy(String goods_id) {
        showProgressDialogZB();
        SHTApp.getHttpQueue().cancelAll("goBuy");
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.goto_buy(),
                new Response.Listener<String>() {

                    public void onResponse(String s) {
                        BuyContentModel buyContentModel = SHTApp.gson.fromJson(s, BuyContentModel.class);
                        if (buyContentModel == null || buyContentModel.getErrorCode() != 0 || !buyContentModel.getErrorMsg().equals("success")) {
                            if (buyContentModel != null) Toast(buyContentModel.getErrorMsg());
                            return;
                        }
                        BuyResultModel result = buyContentModel.getResult();
                        if (result != null) {
                            String type = result.getType();
                            if (!TextUtils.isEmpty(type)) {
                                if (type.equals("shop")) {
                                    BuyRedirectModel shop_redirect_info = result.getShop_redirect_info();
                                    VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            ShopInFoContentModel model = SHTApp.gson.fromJson(response, ShopInFoContentModel.class);
                                            if (model == null || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success")) {
                                                return;
                                            }
                                            ShopInFoResultModel shopInFoResultModel = model.getResult();
                                            // The store flag picks between the two order
                                            // activities; both receive the same store, goods and
                                            // category ids.
                                            Log.i("isTrue", String.valueOf(shopInFoResultModel.isStore_live_is_show()));
                                            if (shopInFoResultModel.isStore_live_is_show()) {
                                                //界面新改版
                                                Log.i("isTrue", "true");
                                                Intent intent_kd = new Intent(WatchLiveActivity.this, NewKDOrderActivity_NewVison.class);
                                                intent_kd.putExtra("store_id", shop_redirect_info.getStore_id());
                                                intent_kd.putExtra("goods_id", shop_redirect_info.getGoods_id());
                                                intent_kd.putExtra("sort_id", shop_redirect_info.getCate_id());
                                                startActivity(intent_kd);
                                            } else {
                                                Log.i("isTrue", "flase");
                                                //界面原布局
                                                Intent intent_kd = new Intent(WatchLiveActivity.this, NewKDOrderActivity_NewVison2.class);
                                                intent_kd.putExtra("store_id", shop_redirect_info.getStore_id());
                                                intent_kd.putExtra("goods_id", shop_redirect_info.getGoods_id());
                                                intent_kd.putExtra("sort_id", shop_redirect_info.getCate_id());
                                                startActivity(intent_kd);
                                            }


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
                                            if (!TextUtils.isEmpty(SHTApp.ticket))
                                                params.put("ticket", SHTApp.ticket);
                                            params.put("app_type", "2");
                                            if (!TextUtils.isEmpty(SHTApp.now_lang_value))
                                                params.put("now_lang", SHTApp.now_lang_value);
                                            params.put("now_city", SHTApp.area_id);
                                            params.put("app_version", SHTApp.versionCode + "");
                                            params.put("store_id", shop_redirect_info.getStore_id());

                                            // Coordinates come from the LatKD/LogKD pair when
                                            // LatKD is non-zero, and otherwise fall back to
                                            // Lat/Log.
                                            if (SHTApp.LatKD == 0) {
                                                params.put("lat", SHTApp.Lat + "");
                                                params.put("lng", SHTApp.Log + "");
                                            } else {
                                                params.put("lat", SHTApp.LatKD + "");
                                                params.put("lng", SHTApp.LogKD + "");
                                            }
                                            return params;
                                        }
                                    };
                                    SHTApp.getHttpQueue().add(volleyRequest);
                                } else {
                                    String redirectUrl = result.getRedirect_url();
                                    if (!TextUtils.isEmpty(redirectUrl))
                                        SHTApp.handlerUrl(WatchLiveActivity.this, redirectUrl);
                                }
                            }
                        }
                        // The progress dialog is closed once the first response is handled,
                        // without waiting for the store-info request.
                        if (zbCustomProgress != null) {
                            zbCustomProgress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                if (zbCustomProgress != null) {
                    zbCustomProgress.dismiss();
                }
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("goods_id", goods_id);
                return params;
            }
        };
        myReq.setTag("goBuy");
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Loads the coupons attached to one goods item. An empty list gives a toast; otherwise the
     * send dialog opens with the list and its count.
     */
    private void getGoodsTickets(String goods_id) {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        SHTApp.getHttpQueue().cancelAll("getGoodsTickets");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getGoodsTickets(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GoodsTicketContentModel goodsTicketContentModel = SHTApp.gson.fromJson(response, GoodsTicketContentModel.class);
                if (goodsTicketContentModel == null || goodsTicketContentModel.getErrorCode() != 0 || !goodsTicketContentModel.getErrorMsg().equals("success")) {
                    if (goodsTicketContentModel != null) Toast(goodsTicketContentModel.getErrorMsg());
                    return;
                }
                GoodsTicketResultModel goodsTicketResultModel = goodsTicketContentModel.getResult();
                if (goodsTicketResultModel == null || !ListUtil.notEmpty(goodsTicketResultModel.getDiscount_list())) {
                    ToastUtils.showShort("该商品暂无优惠券");
                } else {
                    showGoodsTicketDialog(goodsTicketResultModel.getDiscount_list(), goodsTicketResultModel.getNums());
                }

                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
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
     * Picking an entry dismisses the dialog and sends that entry's coupon_id to the room.
     */
    private void showGoodsTicketDialog(List<GoodsTicketModel> result, int nums) {
        ZBSendGoodsTicketDialog zbSendGoodsTicketDialog = new ZBSendGoodsTicketDialog(WatchLiveActivity.this, result, nums);
        zbSendGoodsTicketDialog.setClickZBGoodList(new ZBSendGoodsTicketDialog.onClickZBGoodsTicket() {
            @Override
            public void send(int position) {
                zbSendGoodsTicketDialog.dismiss();
                int coupon_id = result.get(position).getCoupon_id();
                sendGoodsTicket(coupon_id);
            }
        });
        zbSendGoodsTicketDialog.show();
    }

    /**
     * Sends a goods coupon to the room; only a submit value of 1 counts as success.
     */
    private void sendGoodsTicket(int coupon_id) {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        SHTApp.getHttpQueue().cancelAll("sendGoodsTicket");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.sendGoodsTicket(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SendTicketContentModel sendTicketContentModel = SHTApp.gson.fromJson(response, SendTicketContentModel.class);
                if (sendTicketContentModel == null || sendTicketContentModel.getErrorCode() != 0 || !sendTicketContentModel.getErrorMsg().equals("success")) {
                    if (sendTicketContentModel != null) Toast(sendTicketContentModel.getErrorMsg());
                    return;
                }
                SendTicketResultModel sendTicketResultModel = sendTicketContentModel.getResult();
                if (sendTicketResultModel != null) {
                    if (sendTicketResultModel.getSubmit() == 1) {
                        ToastUtils.showShort("发送成功");
                    } else {
                        ToastUtils.showShort("发送失败");
                    }
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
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
     * A bottom-sheet share dialog built once and reused; only the pyj item has a click handler,
     * which dismisses it.
     */
    private void openShareDialog() {
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(WatchLiveActivity.this).create();
            shareDialog.setCancelable(true);
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.zb_share);

        window.setLayout(-1, -2);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) window.findViewById(R.id.tv_weixin)).setText(SHTApp.getForeign("微信"));
        ((TextView) window.findViewById(R.id.tv_pyq)).setText(SHTApp.getForeign("朋友圈"));
        ((TextView) window.findViewById(R.id.tv_hb)).setText(SHTApp.getForeign("海报"));
        LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.weixin);
        ((LinearLayout) window.findViewById(R.id.pyj)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Redraws the page with the "gsy" payload, but only when its view holder exists, so an
     * off-screen page is left alone.
     */
    private void startPlay(final int position) {
        if (recyclerViewFull.findViewHolderForAdapterPosition(position) != null) {
            WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(position);
            adapter.notifyItemChanged(position, "gsy");
        }
    }

    public void closeMenu() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    public boolean isOpenMenu() {
        return mDrawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * Back closes the host drawer first and consumes the key; with the drawer closed it finishes
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isOpenMenu()) {
                closeMenu();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * Volley tag for getUpScreenGoodsData, so a newer goods announcement cancels an older lookup
     * still in flight.
     */
    private static final String GETUPSCREENGOODSDATA = "getUpScreenGoodsData";
    boolean isKeyVisible = true;
    /**
     * The no-argument Handler is created while the activity is being constructed, so onChange runs
     * on that thread's looper. It reads the chosen key with a default of 0.
     */
    private ContentObserver mNavigationBarObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            int value;
            if (Build.VERSION.SDK_INT < 21) {
                value = Settings.System.getInt(getContentResolver(), mDeviceInfo, 0);

            } else {
                value = Settings.Global.getInt(getContentResolver(), mDeviceInfo, 0);
            }
            // 值为1时视为虚拟键隐藏
            if (value == 1) {
                isKeyVisible = false;
            } else {
                isKeyVisible = true;
            }
            // The adapter may not exist yet when a change arrives, so the new state is passed on
            // only once it does.
            if (adapter != null) {
                adapter.setKeyVisible(isKeyVisible);
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Releases every player managed by the video library. Message 1 and onDestroy both call it.
     */
    public void videoPlayerEnd() {
        GSYVideoManager.releaseAllVideos();
    }


    /**
     * One tick of the flying-notice loop. With notices queued, the label slides in from one width
     * to the left over 2 s; when the slide ends it shows the newest notice, removes it and
     * schedules the next tick 3 s later.
     */
    private void begFly() {
        if (animation == null) {
            animation = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(2000);
            animation.addAnimation(translateAnimation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set when the queue was empty or the live ended, so a slide that finishes
                    // after that does not show text or reschedule.
                    if (isEndAnimation) return;
                    WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                    if (viewHolder == null) {
                        return;
                    }
                    viewHolder.tv_fly.setVisibility(View.VISIBLE);
                    if (textList.size() != 0) {
                        // Takes the last entry, so the most recent event is shown first. Example:
                        // a queue of [enter A, buy B] shows B, then A, then goes idle.
                        ZBTextModel zbTextModel = textList.get(textList.size() - 1);
                        switch (zbTextModel.getType()) {
                            case 0://关注
                                viewHolder.tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_focus));
                                viewHolder.tv_fly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                // Only the nickname is wrapped in a coloured font tag; the
                                // localized action text follows it.
                                viewHolder.tv_fly.setText(Html.fromHtml("<font color=\"#FCC86D\">" + zbTextModel.getNickname() + "</font> " + SHTApp.getForeign("关注了主播")));

                                break;
                            case 1://进入
                                viewHolder.tv_fly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                viewHolder.tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_come));
                                viewHolder.tv_fly.setText(zbTextModel.getNickname() + " " + SHTApp.getForeign("来到了直播间"));
                                break;
                            case 2://分享
                                viewHolder.tv_fly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                viewHolder.tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_share));
                                viewHolder.tv_fly.setText(Html.fromHtml("<font color=\"#8e4cd9\">" + zbTextModel.getNickname() + "</font> " + SHTApp.getForeign("分享了直播间")));
                                break;
                            case 3://购买
                                // Buy notices are the only type with a leading cart icon; the
                                // other types clear the compound drawables.
                                viewHolder.tv_fly.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zb_car, 0, 0, 0);
                                viewHolder.tv_fly.setBackground(getResources().getDrawable(R.drawable.zb_jianbian_buy));
                                viewHolder.tv_fly.setText(zbTextModel.getNickname() + " " + SHTApp.getForeign("正在购买宝贝"));
                                break;
                        }
                        textList.remove(textList.size() - 1);
                    }
                    // Guarded so at most one tick is pending, even when loadNextPage also posts
                    // ticks.
                    if (!mHandler.hasMessages(BEGFLYINDEX)) {
                        mHandler.sendEmptyMessageDelayed(BEGFLYINDEX, 3000);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setFillAfter(true);
            animation.setFillBefore(false);
            animation.setStartOffset(0);
        }
        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
        if (viewHolder == null) {
            return;
        }
        // An empty queue hides and blanks the label and checks again in 6 s; a queued notice
        // restarts the slide.
        if (textList.size() != 0) {
            isEndAnimation = false;
            viewHolder.tv_fly.startAnimation(animation);
        } else {
            isEndAnimation = true;
            viewHolder.tv_fly.clearAnimation();
            viewHolder.tv_fly.setVisibility(View.GONE);
            viewHolder.tv_fly.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.tv_fly.setBackground(null);
            viewHolder.tv_fly.setText("");
            if (!mHandler.hasMessages(BEGFLYINDEX)) {
                mHandler.sendEmptyMessageDelayed(BEGFLYINDEX, 6000);
            }
        }

    }


    /**
     * Drives the timers of this screen: 1 releases video, BEGFLYINDEX runs a notice tick, 4 polls
     * the countdown detail, 5 sends pending likes, and 6 hides the bottom goods banner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    videoPlayerEnd();
                    break;
                case BEGFLYINDEX:
                    begFly();
                    break;
                case 4://直播倒计时中定时请求接口查询状态
                    getCurrentLiveData();
                    break;
                case 5:
                    Log.e("LPP", "单击" + zan);
                    liveshow_zan();
                    break;
                case 6://隐藏底部购买窗口
                    WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                    if (viewHolder == null) {
                        return;
                    }
                    // Message 6 is posted 8 s after each upper_screen banner, so the banner stays
                    // up that long after its latest announcement.
                    viewHolder.re_bottom_goods.setVisibility(View.GONE);
                    viewHolder.re_bottom_goods.clearAnimation();
                    break;
            }
        }
    };


    /**
     * Releases video and IM, resets the app-wide room flags and removes all pending Handler
     * messages, so no tick or poll runs after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        videoPlayerEnd();
        reMoveListener();
        SHTApp.allLiveId = null;
        SHTApp.isAutherPageOpen = false;
        SHTApp.AutherPageIndex = 0;
        getContentResolver().unregisterContentObserver(mNavigationBarObserver);
        mHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.onDestroyDisposable();
        }
        GSYVideoManager.releaseAllVideos();
        AppManager.getAppManager().finishActivity(WatchLiveActivity.class);
    }

    /**
     * Pauses the current page's player and shows its thumbnail; onResume hides the thumbnail and
     * resumes without seeking.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recyclerViewFull.findViewHolderForAdapterPosition(currentPostion) == null) return;
        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
        if (viewHolder == null) return;
        viewHolder.gsyVideoPlayer.onVideoPause();
        viewHolder.gsyVideoPlayer.mThumbImageViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
        if (viewHolder != null) {
            viewHolder.gsyVideoPlayer.mThumbImageViewLayout.setVisibility(View.GONE);
            viewHolder.gsyVideoPlayer.onVideoResume(false);
        }
    }

    /**
     * Kept so reMoveListener can pass the same instance that addListener registered.
     */
    private IMEventListener imEventListener;

    /**
     * Quits the current room's IM group and unregisters this screen's IM listener.
     */
    private void reMoveListener() {

        TIMGroupManager.getInstance().quitGroup(im_group_id, null);
        TUIKit.removeIMEventListener(imEventListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFinish:
                finish();
                break;
            case R.id.bt_send_chat:
                // Text is trimmed before the checks. More than 30 characters shows a toast and
                // keeps the editor open so it can be edited.
                String char_content = et_live_chat_input.getText().toString().trim();
                if (char_content.length() > 30) {
                    ToastUtils.showShort("不能超过30个字");
                    return;
                }
                // The editor closes before the empty and mute checks, so an empty or muted send
                // still closes it.
                changeEditStatus(false, currentPostion);
                if (TextUtils.isEmpty(char_content)) return;
                // Mute state comes from the detail load and from set_speaking system messages.
                if (hotLiveList.get(currentPostion).isNo_speaking()) {
                    ToastUtils.showShort("被禁言");
                    return;
                }
                TIMMessage msg = new TIMMessage();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(nicknameIM + "{pigcms}" + char_content);
                if (msg.addElement(elem) != 0) {
                    Log.d("LPP", "addElement failed");
                    return;
                }
                char_content = " " + char_content;
                ChatModel chatModel = new ChatModel();

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(nicknameIM);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ZbUtils.getLiveTextColor());
                spannableStringBuilder.setSpan(colorSpan, 0, nicknameIM.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.append(char_content);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.WHITE);
                spannableStringBuilder.setSpan(colorSpan2, nicknameIM.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                chatModel.setJOIN_MSG(spannableStringBuilder);
                WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                ChatListAdapter chatListAdapter = (ChatListAdapter) viewHolder.lvLiveRoom.getAdapter();
                chatListAdapter.getData().add(chatModel);
                chatListAdapter.notifyDataSetChanged();
                viewHolder.lvLiveRoom.scrollToPosition(chatListAdapter.getItemCount() - 1);

                // The send itself is skipped when no group conversation has been opened; the local
                // echo is already shown.
                if (conversation == null) return;
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                    @Override
                    public void onError(int code, String desc) {//发送消息失败
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Log.d("LPP", "send message failed. code: " + code + " errmsg: " + desc);

                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {//发送消息成功

                    }
                });
                break;

        }
    }

    /**
     * Loads the first page of the room's chat history and appends it to the current page's chat
     * list once per chat adapter instance.
     */
    private void showHistoryIM() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.get_history_im(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i("response", response);
                ZBHistoryImContentModel zbHistoryImContentModel = SHTApp.gson.fromJson(response, ZBHistoryImContentModel.class);
                if (zbHistoryImContentModel == null || zbHistoryImContentModel.getErrorCode() != 0 || !zbHistoryImContentModel.getErrorMsg().equals("success"))
                    return;
                ZBHistortyImResultModel zbHistortyImResultModel = zbHistoryImContentModel.getResult();
                if (zbHistortyImResultModel == null)
                    return;
                List<HistoryImModel> historyList = zbHistortyImResultModel.getHistoryList();
                if (historyList == null) return;
                // Reversing flips the server order before display, so the server's first item ends
                // up nearest the bottom after the scroll.
                Collections.reverse(historyList);
                if (!ListUtil.notEmpty(historyList)) return;
                List<ChatModel> listJoin = new ArrayList<>();
                for (HistoryImModel historyImModel : historyList) {
                    String nickname = historyImModel.getNickname();
                    String content = historyImModel.getContent();
                    ChatModel chatModel = new ChatModel();
                    // A nickname containing the localized host word marks a host message, which
                    // the chat list draws from setContent instead of the coloured span.
                    if (nickname.contains(SHTApp.getForeign("主播"))) {
                        chatModel.setAuther(true);
                        chatModel.setContent(SHTApp.getForeign("主播 ") + content);

                    } else {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append(nickname);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ZbUtils.getLiveTextColor());
                        spannableStringBuilder.setSpan(colorSpan, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.append(" " + content);
                        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.WHITE);
                        spannableStringBuilder.setSpan(colorSpan2, nickname.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        chatModel.setJOIN_MSG(spannableStringBuilder);

                    }
                    listJoin.add(chatModel);

                }
                WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                if (viewHolder == null) return;
                ChatListAdapter adapter = (ChatListAdapter) viewHolder.lvLiveRoom.getAdapter();
                // A chat list that already got the history (a reload without a rebind) keeps it.
                if (viewHolder.lvLiveRoom.getTag() == adapter) return;
                // The chat adapter instance is stored as the tag before the history is added, so a
                // second detail load on the same binding returns early.
                viewHolder.lvLiveRoom.setTag(adapter);
                adapter.getData().addAll(listJoin);
                adapter.notifyDataSetChanged();
                viewHolder.lvLiveRoom.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("page", "1");
                return params;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Registers the IM listener and then issues the first detail load. The load is chained here so
     * it runs only after IM login succeeds.
     */
    private void addListener() {
        TUIKit.addIMEventListener(imEventListener = new IMEventListener() {


            @Override
            public void onForceOffline() {
                super.onForceOffline();
                // Being logged in on another device shows a dialog whose only action closes this
                // screen.
                offLineDialog();
            }

            @Override
            public void onNewMessages(List<TIMMessage> msgs) {
                // Each message's first element is read.
                if (msgs == null || msgs.size() <= 0) return;

                // Group text messages go to the chat list. System messages carrying group system
                // data go to comeSystemNocite, with their user data bytes read in the platform's
                // default charset.
                for (TIMMessage msg : msgs) {
                    TIMConversation conversation = msg.getConversation();
                    TIMConversationType type = conversation.getType();
                    if (type == TIMConversationType.Group) {

                        TIMMessage lastMsg1 = msg;
                        if (lastMsg1.getElementCount() > 0) {
                            TIMElem elem = lastMsg1.getElement(0);

                            // Only text in the first element is used; other element types are
                            // ignored.
                            if (elem.getType().equals(TIMElemType.Text)) {
                                String text = ((TIMTextElem) elem).getText();

                                if (!TextUtils.isEmpty(text)) {

                                    comeNomoralNocite(text);
                                }
                            }
                        }
                    } else if (type == TIMConversationType.System) {
                        TIMMessage lastMsg = msg;
                        if (lastMsg.getElementCount() > 0) {
                            TIMElem elem = lastMsg.getElement(0);
                            if (elem.getType() == TIMElemType.GroupSystem) {
                                TIMGroupSystemElem systemElem1 = (TIMGroupSystemElem) elem;
                                conversation.getGroupName();
                                byte[] userData = systemElem1.getUserData();
                                String userDataText = new String(userData);
                                if (!TextUtils.isEmpty(userDataText)) {
                                    comeSystemNocite(userDataText);
                                }
                            }
                        }
                    }
                }

            }
        });

        getCurrentLiveData();
    }

    private InteractiveSingleBtnDialog interactiveDialog;

    /**
     * Built once as a non-cancelable dialog, and shown only if it is not already showing. Both of
     * its buttons finish the activity.
     */
    private void offLineDialog() {
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveSingleBtnDialog(this);
            interactiveDialog.setTitle(SHTApp.getForeign("强制退出"));
            interactiveDialog.setSummary(SHTApp.getForeign("检测到您在别的设备上登录，将强制退出本次直播"));
            interactiveDialog.setCancelable(false);
            interactiveDialog.setOkTitle(SHTApp.getForeign("知道了"));
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    finish();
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
     * Splits incoming chat on the braced separator into nickname and text. Example:
     * "Amy{pigcms}hello" gives "Amy" and " hello" once the space is added. Host messages use plain
     * text; others use the coloured span.
     */
    private void comeNomoralNocite(String text) {
        if (text.contains("pigcms")) {
            String[] splitString = text.split("\\{pigcms\\}");
            String nickname = splitString[0];
            String content = splitString[1];
            content = " " + content;
            ChatModel chatModel = new ChatModel();
            if (nickname.contains(SHTApp.getForeign("主播"))) {
                chatModel.setAuther(true);
                chatModel.setContent(SHTApp.getForeign("主播") + content);
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(nickname);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ZbUtils.getLiveTextColor());
                spannableStringBuilder.setSpan(colorSpan, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.append(content);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.WHITE);
                spannableStringBuilder.setSpan(colorSpan2, nickname.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                chatModel.setJOIN_MSG(spannableStringBuilder);
            }
            // If the current page is not laid out, the message is dropped, not kept for later.
            WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
            if (viewHolder == null) return;
            ChatListAdapter chatListAdapter = (ChatListAdapter) viewHolder.lvLiveRoom.getAdapter();
            chatListAdapter.getData().add(chatModel);
            chatListAdapter.notifyDataSetChanged();
            viewHolder.lvLiveRoom.scrollToPosition(chatListAdapter.getItemCount() - 1);


        }

    }

    /**
     * Dispatches a system command. The first field is the command and the second, when present, is
     * its argument (goods id, flag, coupon id, nickname or count); it defaults to "" when missing.
     */
    private void comeSystemNocite(String text) {
        if (text.contains("pigcms")) {
            String[] splitString = text.split("\\{pigcms\\}");
            String type = splitString[0];
            String goods_id = "";

            try {
                goods_id = splitString[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.iTag("dev", type);
            if (type.equals("begin_push")) {
                // begin_push reloads the detail, so a counting-down room switches to live without
                // waiting for the next poll.
                getCurrentLiveData();
            } else if (type.equals("start_recording")) {
                // The announced goods id is remembered so the banner and record-card taps can buy
                // it.
                currentActionGoodsId = goods_id;
                getUpScreenGoodsData(goods_id, 2);
            } else if (type.equals("upper_screen")) {//上屏
                currentActionGoodsId = goods_id;
                getUpScreenGoodsData(goods_id, 1);
            } else if (type.equals("set_admin")) {//是否是管理员
                setUserType(goods_id);
            } else if (type.equals("set_speaking")) {//是否被禁言
                setSpeakType(goods_id);
            } else if (type.equals("send_coupon")) {//发送优惠券
                showCenterTicker(goods_id);
            } else if (type.equals("live_ending")) {//直播结束
                WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                if (viewHolder == null) return;
                viewHolder.clearView.removeAllClearViews();
                viewHolder.li_djs.setVisibility(View.GONE);
                viewHolder.li_over.setVisibility(View.VISIBLE);
                viewHolder.gsyVideoPlayer.onAutoCompletion();
                viewHolder.imgCover.setVisibility(View.VISIBLE);
                isEndAnimation = true;
                viewHolder.tv_fly.clearAnimation();
                viewHolder.tv_fly.setVisibility(View.GONE);
            } else if (type.equals("join_new_member")) {//进入直播间动画
                String nickname = splitString[1];
                String id = splitString[2];
                String avatar = splitString[3];
                String tag = splitString[4];
                if (tag.equals("enter")) {
                    ZBTextModel zbTextModel = new ZBTextModel(1, nickname);
                    textList.add(zbTextModel);
                }

            } else if (type.equals("goto_buy")) {
                // For goto_buy, follow_live and share_live the second field is the nickname; they
                // queue notice types 3, 0 and 2 for begFly.
                ZBTextModel zbTextModel = new ZBTextModel(3, goods_id);
                textList.add(zbTextModel);
            } else if (type.equals("follow_live")) {
                ZBTextModel zbTextModel = new ZBTextModel(0, goods_id);
                textList.add(zbTextModel);
            } else if (type.equals("share_live")) {
                ZBTextModel zbTextModel = new ZBTextModel(2, goods_id);
                textList.add(zbTextModel);
            } else if (type.equals("liveshow_zan")) {//点赞
                WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                if (viewHolder == null) return;
                viewHolder.tv_zan.setVisibility(View.VISIBLE);
                // liveshow_zan carries the room's like total, which replaces the shown count.
                viewHolder.tv_zan.setText(goods_id);
            }
        }
    }

    /**
     * "1" grants and "0" revokes admin on the current row; any other value leaves the flag
     * unchanged. The pages are redrawn either way.
     */
    private void setUserType(String goods_id) {
        if ("1".equals(goods_id)) {
            hotLiveList.get(currentPostion).setIs_admin(true);
        } else if ("0".equals(goods_id)) {
            hotLiveList.get(currentPostion).setIs_admin(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the mute flag without redrawing; it takes effect at the next send in onClick.
     */
    private void setSpeakType(String goods_id) {
        if ("1".equals(goods_id)) {
            hotLiveList.get(currentPostion).setNo_speaking(true);
        } else if ("0".equals(goods_id)) {
            hotLiveList.get(currentPostion).setNo_speaking(false);
        }
    }

    /**
     * Fetches the details of a coupon pushed by the host and shows it in a centred dialog whose
     * claim button calls receiveTicket.
     */
    private void showCenterTicker(String coupon_id) {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        SHTApp.getHttpQueue().cancelAll("getTicketDetail");
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.getTicketDetail(),
                new Response.Listener<String>() {

                    public void onResponse(String s) {
                        LogUtils.i("response", s);
                        AuTicketDetailContentModel auTicketDetailContentModel = SHTApp.gson.fromJson(s, AuTicketDetailContentModel.class);
                        if (auTicketDetailContentModel == null || auTicketDetailContentModel.getErrorCode() != 0 || !auTicketDetailContentModel.getErrorMsg().equals("success")) {
                            if (auTicketDetailContentModel != null) Toast(auTicketDetailContentModel.getErrorMsg());
                            return;
                        }
                        AuTicketDetailResultModel result = auTicketDetailContentModel.getResult();
                        if (result != null && result.getCoupon_info() != null) {
                            showCenterTickerDialog(result.getCoupon_info());
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("coupon_id", coupon_id);
                return params;
            }
        };
        myReq.setTag("getTicketDetail");
        SHTApp.getHttpQueue().add(myReq);
    }

    private void showCenterTickerDialog(AuTicketDetailModel coupon_info) {
        AuCenterTicketDialog auCenterTicketDialog = new AuCenterTicketDialog(WatchLiveActivity.this, coupon_info);
        auCenterTicketDialog.setClickReceive(new AuCenterTicketDialog.onClickReceive() {
            @Override
            public void clickReceive(int couponId) {
                receiveTicket(couponId);
            }
        });
        auCenterTicketDialog.show();
    }

    /**
     * Goods id from the latest start_recording or upper_screen message; hitRecode and
     * hitBottomGoods buy it.
     */
    private String currentActionGoodsId;


    /**
     * Fetches goods info for an announcement. Type 1 fills and slides in the bottom banner, which
     * hides itself after 8 s. Type 2 fills the record card with a rounded 6-unit image and fades
     * it in, with no auto-hide.
     */
    private void getUpScreenGoodsData(String goodid, final int type) {
        SHTApp.getHttpQueue().cancelAll(GETUPSCREENGOODSDATA);
        StringRequest myReq = new StringRequest(Request.Method.POST,
                UrlUtil.GETUPSCREENGOODSDATA(),
                new Response.Listener<String>() {

                    public void onResponse(String s) {

                        GoodsContentModel goodsContentModel = SHTApp.gson.fromJson(s, GoodsContentModel.class);
                        if (goodsContentModel != null && goodsContentModel.getErrorCode() == 0 && goodsContentModel.getErrorMsg().equals("success")) {
                            GoodsResultModel result = goodsContentModel.getResult();
                            if (result == null) return;
                            GoodsModelModel goods_info = result.getGoods_info();
                            WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                            if (viewHolder == null) return;
                            if (result != null) {
                                if (type == 1) {//上屏
                                    Glide.with(WatchLiveActivity.this).load(goods_info.getImg()).into(viewHolder.roundImg);
                                    viewHolder.tv_bt_goodname.setText(goods_info.getName());
                                    viewHolder.tv_bt_goodprice.setText(SHTApp.urrency_symbol + goods_info.getPrice());
                                    Animation animation = AnimationUtils.loadAnimation(WatchLiveActivity.this, R.anim.zb_head_in);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            viewHolder.re_bottom_goods.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    viewHolder.re_bottom_goods.startAnimation(animation);
                                    // Removing any pending hide first restarts the 8-second timer
                                    // for each new banner.
                                    mHandler.removeMessages(6);
                                    mHandler.sendEmptyMessageDelayed(6, 8000);
                                } else {//录制

                                    Glide.with(WatchLiveActivity.this)
                                            .load(goods_info.getImg())
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .transform(new CenterCrop(WatchLiveActivity.this),new GlideRoundTransform(WatchLiveActivity.this, 6))
                                            .into(viewHolder.imgRecord);
                                    viewHolder.tv_bt_goodname.setText(goods_info.getName());
                                    viewHolder.tv_record_price.setText(SHTApp.urrency_symbol + goods_info.getPrice());
                                    viewHolder.tv_record_no.setText(goods_info.getNo());
                                    Animation animation = AnimationUtils.loadAnimation(WatchLiveActivity.this, R.anim.danru);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            viewHolder.re_record.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    viewHolder.re_record.startAnimation(animation);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError arg0) {

            }
        }) {
            //重写这个方法发送post请求
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("app_version", SHTApp.versionCode+"");
                params.put("goods_id", goodid);
                return params;
            }
        };
        myReq.setTag(GETUPSCREENGOODSDATA);
        SHTApp.getHttpQueue().add(myReq);
    }

    /**
     * Opening focuses the shared input, toggles the keyboard, shows the input bar and hides the
     * page's goods, chat and action views. Closing does nothing if the bar is already hidden.
     */
    protected void changeEditStatus(boolean isFocuse, int postion) {
        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(postion);
        if (viewHolder == null) return;
        if (isFocuse){
            et_live_chat_input.setFocusable(true);
            et_live_chat_input.setFocusableInTouchMode(true);
            et_live_chat_input.requestFocus();
            InputMethodUtils.toggleSoftKeyboardState(this);
            re_chat_edit_father.setVisibility(View.VISIBLE);
            viewHolder.img_goods.setVisibility(View.GONE);
            viewHolder.re_live_chat.setVisibility(View.GONE);
            viewHolder.li_action_view.setVisibility(View.GONE);
        }else {
            if (re_chat_edit_father.getVisibility() == View.GONE)
                return;
            // The page views come back and the text is cleared only when the soft keyboard is
            // showing at close time.
            if (InputMethodUtils.isShowSoft(this)) {
                InputMethodUtils.closeSoftKeyboard(this);
                viewHolder.img_goods.setVisibility(View.VISIBLE);
                viewHolder.re_live_chat.setVisibility(View.VISIBLE);
                viewHolder.li_action_view.setVisibility(View.VISIBLE);
                re_chat_edit_father.setVisibility(View.GONE);
                et_live_chat_input.setText("");
            }

        }
    }

    /**
     * Shows the goods count carried by the event on the current page's label.
     */
    @Subscribe
    public void onEventMainThread(RefreshLiveGoodsEvent event) {
        WatchLiveAdapter.ViewHolder viewHolder = (WatchLiveAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
        if (viewHolder == null) return;
        viewHolder.tv_goods_count.setText(event.getGoodsNum()+"");
    }

    @Subscribe
    public void onEventMainThread(UpdateLiveInfoEvent event) {

    }

}
