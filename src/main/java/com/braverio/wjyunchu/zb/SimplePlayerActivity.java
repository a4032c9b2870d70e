/*
 * Plays one live or recorded video stream whose URL and live id arrive as intent extras, and
 * overlays the streamer's header, a follow button, a like counter, a goods list and a report menu.
 * ininlayout sets up the player and then calls getCurrentLiveData, whose POST response fills the
 * header views and the followIndex, follow_nums and autherAvater fields that later clicks and the
 * goods dialog read. Clicks go through onClick to following, liking, the goods list and sharing,
 * and buying and replaying go through the goods dialog's callbacks. Every request goes on the
 * shared Volley queue from SHTApp with the same base parameters, and getCurrentLiveData, goBuy and
 * focusAuther share one tag, so starting any of them cancels whichever of those is still pending.
 * Likes are batched through mHits, the zan counter and mHandler.
 */
package com.braverio.wjyunchu.zb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.dialog.ZBChooseGoodsDialog;
import com.braverio.wjyunchu.zb.model.BuyContentModel;
import com.braverio.wjyunchu.zb.model.BuyRedirectModel;
import com.braverio.wjyunchu.zb.model.BuyResultModel;
import com.braverio.wjyunchu.zb.model.ZBDataBaseInfoModel;
import com.braverio.wjyunchu.zb.model.ZBDataContentModel;
import com.braverio.wjyunchu.zb.model.ZBDataResultModel;
import com.braverio.wjyunchu.zb.model.ZBGoodListContentModel;
import com.braverio.wjyunchu.zb.model.ZBGoodListResultModel;
import com.braverio.wjyunchu.zb.model.ZBGoodModel;
import com.braverio.wjyunchu.zb.player.VideoPlayerView;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.braverio.wjyunchu.zb.util.ShareUtils;
import com.braverio.wjyunchu.zb.widget.FlutteringLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity whose layout comes from getConentLayout and whose views are bound in ininlayout;
 * it also handles every click registered there.
 */
public class SimplePlayerActivity extends BaseActivity implements View.OnClickListener {

    private VideoPlayerView videoPlayer;
    private OrientationUtils orientationUtils;
    private String video_url;
    private String live_id;
    /**
     * 1 means the viewer follows the streamer. It is set from the detail response and set to 1 or
     * 2 by focusAuther, and any value other than 1 shows the plain follow label.
     */
    int followIndex;
    private TextView tv_guanzhu;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_id_room;
    private View imgThreePoint;
    /**
     * Kept between opens so that a dialog that is still showing is reused instead of rebuilt.
     */
    private ZBChooseGoodsDialog chooseGoodsDialog;
    /**
     * Filled by the detail response, so it stays null until that arrives, and is passed into the
     * goods dialog.
     */
    private String follow_nums;
    private String autherAvater;
    private AlertDialog shareDialog;
    int remind;
    /**
     * Read from the intent with a default of 2. A value of 1 hides the follow and report controls
     * and leaves the like button without a listener.
     */
    private int userType;

    /**
     * ININTView
     **/
    @Override
    public void ininlayout() {
        userType = getIntent().getIntExtra("userType", 2);
        findViewById(R.id.imgFinish).setOnClickListener(this);
        avatar_top = findViewById(R.id.avatar_top);
        tv_guanzhu = findViewById(R.id.tv_guanzhu);
        // The extras read below are used without a null check, so the caller must supply video_url
        // and live_id.
        videoPlayer = (VideoPlayerView) findViewById(R.id.video_player);
        video_url = getIntent().getStringExtra("video_url");
        live_id = getIntent().getStringExtra("live_id");
        String name = getIntent().getStringExtra("name");
        videoPlayer.setUp(video_url, true, name);
        tv_name = findViewById(R.id.tv_name);
        videoPlayer.setLooping(true);

        videoPlayer.setLooping(true);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Binds orientation handling to the player: the fullscreen button rotates through
        // resolveByClick, and onBackPressed reads its screen type.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationUtils.resolveByClick();
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Playback starts as soon as the view is set up, before the detail data arrives.
        videoPlayer.startPlayLogic();
        findViewById(R.id.re_live_chat).setVisibility(View.GONE);
        tv_guanzhu.setOnClickListener(this);
        TextView tv_guankan = findViewById(R.id.tv_guankan);
        tv_guankan.setText(SHTApp.getForeign("观看"));
        tv_address = findViewById(R.id.tv_address);
        TextView tv_id_desc = findViewById(R.id.tv_id_desc);
        tv_id_desc.setText(SHTApp.getForeign("直播ID"));
        tv_id_room = findViewById(R.id.tv_id_room);
        imgThreePoint = findViewById(R.id.imgThreePoint);
        imgThreePoint.setOnClickListener(this);//三个点的点击
        findViewById(R.id.img_goods).setOnClickListener(this);//购物点击
        findViewById(R.id.imgShare).setOnClickListener(this);

        // The floating-heart layout animates from the start, and each like tap adds a heart to it.
        flutteringLayout = findViewById(R.id.flutteringLayout);
        flutteringLayout.startAnimation();
        tv_zan = findViewById(R.id.tv_zan);

        // Viewers of type 1 get a width-fitted player without the follow and report controls.
        if (userType == 1) {
            tv_guanzhu.setVisibility(View.GONE);
            imgThreePoint.setVisibility(View.GONE);

            videoPlayer.adaptToWidth();
        } else {
            // Only in this branch does imgLove get a listener, so likes are possible only when
            // userType is not 1.
            findViewById(R.id.imgLove).setOnClickListener(this);//爱心点击
        }
        // The detail load runs last because its response writes into views found above.
        getCurrentLiveData();
    }

    /**
     * 获取当前直播主播相关信息
     **/
    private void getCurrentLiveData() {
        remind = -1;
        // Drops any pending request under this tag, which goBuy and focusAuther also use, so only
        // the newest of them completes.
        SHTApp.getHttpQueue().cancelAll("getCurrentLiveData");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.liveshow_detail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //解析数据
                ZBDataContentModel zbDataContentModel = SHTApp.gson.fromJson(response, ZBDataContentModel.class);
                // A response counts as successful only when errorCode is 0 and errorMsg is exactly
                // "success". Any other response, and any network error (whose listener is empty),
                // leaves the views at their layout defaults.
                if (zbDataContentModel != null && zbDataContentModel.getErrorCode() == 0 && zbDataContentModel.getErrorMsg().equals("success")) {
                    ZBDataResultModel result = zbDataContentModel.getResult();//获取返回的全部数据
                    if (result != null) {
                        ZBDataBaseInfoModel basic_info = result.getBasic_info(); //获取主播相关信息
                        ZBGoodModel current_goods_detail = result.getCurrent_goods_detail();


                        if (basic_info != null) {
                            // The avatar loads into the top round image using the app's
                            // disk-caching head-image options.
                            ImageLoader.getInstance().displayImage(basic_info.getAvatar(), avatar_top, SHTApp.options_cacheOnDisc_HeadImg);


                            followIndex = basic_info.getFollow();//是否关注  1:已关注

                            tv_name.setText(basic_info.getNickname());

                            TextView tv_see = findViewById(R.id.tv_see);
                            tv_see.setText(basic_info.getSeen());
                            tv_id_room.setText(basic_info.getLive_no());

                             // Kept for the goods dialog, which shows the follower count and the
                             // streamer avatar.
                             follow_nums = basic_info.getFollow_nums();
                             autherAvater = basic_info.getAvatar();

                            TextView tv_goods_count = findViewById(R.id.tv_goods_count);
                            tv_goods_count.setText(basic_info.getGoods_nums());
                            // A non-empty area is shown after a separator, so "A" becomes "|A". A
                            // null or empty area blanks the view.
                            if (!TextUtils.isEmpty(basic_info.getArea())) {
                                tv_address.setText("|" + basic_info.getArea());
                            } else {
                                tv_address.setText("");
                            }
                            // This local zan shadows the field of the same name, so the count of
                            // likes not yet sent is left unchanged.
                            int zan = basic_info.getZan();

                            // A count of 0 or below leaves tv_zan at whatever visibility the
                            // layout gives it.
                            if (zan > 0) {
                                tv_zan.setVisibility(View.VISIBLE);
                                tv_zan.setText(zan + "");
                            }


                            // Same label and background choice as focusAuther uses after a follow
                            // change.
                            if (followIndex == 1) {
                                tv_guanzhu.setText(SHTApp.getForeign("已关注"));
                                tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_complete_bg));
                            } else {
                                tv_guanzhu.setText(SHTApp.getForeign("关注"));
                                tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_bg));
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Device id, language and city go with every request from this screen. The ticket
                // is added only when one is held.
                map.put("Device-Id", SHTApp.deviceUuid);    //device_id
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");    // app_type
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("live_id", live_id);
                // Type "1" asks for the detail record, and getZBGoodList sends "2" to the same
                // style of endpoint for the goods list.
                map.put("type", "1");
                return map;
            }
        };
        stringRequest.setTag("getCurrentLiveData");
        SHTApp.getHttpQueue().add(stringRequest);
    }


    /**
     * ClickListener
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFinish://关闭按钮
                finish();
                break;
            // Toggles the follow: a viewer already following (1) sends 2 to unfollow, and any
            // other state sends 1 to follow.
            case R.id.tv_guanzhu://关注主播
                if (followIndex == 1) {
                    focusAuther(2);
                } else {
                    focusAuther(1);
                }
                break;
            case R.id.imgThreePoint:
                showReportDialog();//举报弹窗
                break;
            case R.id.img_goods://打开购物车
                getZBGoodList();
                break;
            case R.id.imgShare:
                // Sharing goes through ShareUtils with the live id, not through the local
                // openShareDialog.
                new ShareUtils(SimplePlayerActivity.this).openShareDialog(live_id);
                break;

            case R.id.imgLove:
                // A heart is drawn on every tap, whether the like is sent now or batched.
                flutteringLayout.addHeart();

                // With two slots, the shift leaves the previous tap's time in mHits[0]. Its
                // initial 0 makes the very first tap take the else branch.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //左移后在最后一个位置记录当前开机时间，若与最早一次点击相差不到500毫秒，即视为连续点击
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at t, t+300 and t+600. The tap at t sends at once with zan 1. The
                // tap at t+300 sees t within 500 ms, so it counts and schedules a flush for
                // t+1300. The tap at t+600 reschedules that flush to t+1600, which then sends the
                // collected count.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {

                    // Cancels the earlier scheduled flush, so a burst of taps produces a single
                    // request 1000 ms after its last tap.
                    mHandler.removeMessages(5);

                    zan++;

                    mHandler.sendEmptyMessageDelayed(5, 1000);


                } else {
                    // An isolated tap sends immediately, carrying any count not yet sent.
                    zan++;
                    liveshow_zan();
                }
                break;
        }
    }

    /**
     * Uptimes of the last two like taps, oldest first.
     */
    private long[] mHits = new long[2];


    /**
     * Number of likes not yet reported to the server. It is reset to 0 when the like request gets
     * a response or fails.
     */
    int zan = 0;
    private TextView tv_zan;
    private FlutteringLayout flutteringLayout;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5) {
                Log.e("LPP", "单击" + zan);
                liveshow_zan();
            }
        }
    };

    /**
     * 直播点赞
     **/
    private void liveshow_zan() {

        // Cancels any scheduled flush, so the count sent here is not sent again by the handler.
        mHandler.removeMessages(5);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.liveshow_zan(),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The counter resets on any response, even one that fails to parse, so
                        // likes sent in this request are not counted again.
                        zan = 0;

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject o = jsonObject.optJSONObject("result");
                            if (o != null) {
                                // The server's running total replaces the shown count, but only
                                // when it is above 0.
                                int shu = o.optInt("zan");
                                if (shu > 0) {
                                    tv_zan.setVisibility(View.VISIBLE);
                                    tv_zan.setText(shu + "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                zan = 0;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);    //device_id
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");    // app_type

                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);

                map.put("live_id", live_id);
                // zan is read when Volley builds the request body, so taps made before then are
                // included.
                map.put("zan", zan + "");
                return map;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }


    /**
     * 获取直播商品列表
     **/
    private void getZBGoodList() {
        // The progress dialog is hidden on both the response and the error path.
        showProgressDialog(SHTApp.getForeign("加载中..."));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.show_goods_list(),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        LogUtils.iTag("response", response);
                        ZBGoodListContentModel contentModel = SHTApp.gson.fromJson(response, ZBGoodListContentModel.class);
                        // On an unsuccessful response nothing opens and no message is shown.
                        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                            ZBGoodListResultModel result = contentModel.getResult();
                            if (result != null) {
                                List<ZBGoodModel> goods_list = result.getGoods_list();
                                openChooseGoodsPanel(goods_list);

                            }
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);    //device_id
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");    // app_type
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("live_id", live_id);
                map.put("type", "2");
                return map;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * 打开商品列表 进行购物
     **/
    private void openChooseGoodsPanel(List<ZBGoodModel> goods_list) {
        // The dialog and its callbacks are rebuilt with the fetched list on each open, unless the
        // dialog is still showing.
        if (chooseGoodsDialog == null || !chooseGoodsDialog.isShowing()) {
            // Arguments are the viewer type, the fetched goods, the streamer avatar and a true
            // flag passed through to the dialog.
            chooseGoodsDialog = new ZBChooseGoodsDialog(SimplePlayerActivity.this, userType, goods_list, autherAvater, true);
            chooseGoodsDialog.setClickZBGoodList(new ZBChooseGoodsDialog.onClickZBGoodList() {
                @Override
                public void getUpScreen(int position) {
                    // Screen-related actions here only close the dialog.
                    chooseGoodsDialog.dismiss();
                }

                @Override
                public void recordScreen(int position) {
                    chooseGoodsDialog.dismiss();
                }

                @Override
                public void toBuy(int position) {
                    chooseGoodsDialog.dismiss();
                    // The position indexes the list this dialog was built with, which is captured
                    // by this callback.
                    ZBGoodModel zbGoodModel = goods_list.get(position);
                    goBuy(zbGoodModel.getId());
                }

                @Override
                public void goodsManager() {

                }


                @Override
                public void focus() {
                    chooseGoodsDialog.dismiss();
                    // Same follow toggle as the tv_guanzhu click.
                    if (followIndex == 1) {
                        focusAuther(2);
                    } else {
                        focusAuther(1);
                    }
                }

                @Override
                public void huifang(int position) {
                    chooseGoodsDialog.dismiss();
                    ZBGoodModel zbGoodModel = goods_list.get(position);
                    // The field is overwritten even when the goods item has no URL. In that case
                    // the current stream keeps playing.
                    video_url = zbGoodModel.getVideo_url();

                    if (!TextUtils.isEmpty(video_url)) {
                        // Replays the item's video in the same player with an empty title.
                        videoPlayer.setUp(video_url, true, "");
                        videoPlayer.startPlayLogic();
                    }
                }

                @Override
                public void stopRecordScreen(int position) {

                }

                @Override
                public void sendCoupon(int position) {

                }
            });
        }

        // Follow data is pushed only when the dialog is not already visible, then it is shown.
        if (!chooseGoodsDialog.isShowing()) {
            chooseGoodsDialog.setConcernValue(follow_nums, tv_name.getText().toString(), followIndex);//关注主播
        }
        chooseGoodsDialog.show();
    }

    /**
     * 直播里面的购买
     **/
    private void goBuy(String goods_id) {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        // Cancels any pending detail or follow request, since this request takes the same tag
        // below.
        SHTApp.getHttpQueue().cancelAll("getCurrentLiveData");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.goto_buy(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BuyContentModel buyContentModel;
                try {
                    // Malformed JSON is treated as a failed response, which hides the progress
                    // dialog without a toast.
                    buyContentModel = SHTApp.gson.fromJson(response, BuyContentModel.class);
                } catch (JsonSyntaxException e) {
                    buyContentModel = null;
                }
                if (buyContentModel != null && buyContentModel.getErrorCode() == 0 && buyContentModel.getErrorMsg().equals("success")) {

                    BuyResultModel result = buyContentModel.getResult();
                    if (result != null) {
                        String type = result.getType();
                        if (!TextUtils.isEmpty(type)) {
                            // Type "shop" opens the order screen with the store, goods and
                            // category ids, the category going in as "sort_id".
                            if (type.equals("shop")) {
                                BuyRedirectModel shop_redirect_info = result.getShop_redirect_info();
                                Intent intent = new Intent(SimplePlayerActivity.this, NewKDOrderActivity_NewVison.class);

                                intent.putExtra("store_id", shop_redirect_info.getStore_id());
                                intent.putExtra("goods_id", shop_redirect_info.getGoods_id());
                                intent.putExtra("sort_id", shop_redirect_info.getCate_id());

                                startActivity(intent);

                            } else {
                                // Any other non-empty type hands a non-empty redirect URL to
                                // SHTApp.handlerUrl.
                                String redirect_url = result.getRedirect_url();
                                if (!TextUtils.isEmpty(redirect_url)) {
                                    SHTApp.handlerUrl(SimplePlayerActivity.this, redirect_url);
                                }
                            }
                        }
                    }
                    // Reached on every successful response, including one with a null result or an
                    // empty type, where nothing is opened.
                    hideProgressDialog();
                } else {
                    hideProgressDialog();
                    if (buyContentModel != null) {
                        // The server's own error message is toasted when a model was parsed.
                        Toast(buyContentModel.getErrorMsg());
                    }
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);    //device_id
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");    // app_type
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("live_id", live_id);
                map.put("goods_id", goods_id);
                return map;
            }
        };
        stringRequest.setTag("getCurrentLiveData");
        SHTApp.getHttpQueue().add(stringRequest);

    }


    /**
     * 分享
     **/
    private void openShareDialog() {
        // The dialog is created once and then reused on later calls.
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(SimplePlayerActivity.this).create();
            shareDialog.setCancelable(true);

        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
        // The content, full-width layout, animation and bottom gravity are applied on every call,
        // after the dialog is shown.
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.zb_share);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);  //添加动画效果
        window.setGravity(Gravity.BOTTOM);


        TextView tv_weixin = window.findViewById(R.id.tv_weixin);
        TextView tv_pyq = window.findViewById(R.id.tv_pyq);
        TextView tv_hb = window.findViewById(R.id.tv_hb);

        // Labels come from SHTApp.getForeign, the same lookup the rest of the screen uses for
        // text.
        tv_weixin.setText(SHTApp.getForeign("微信"));
        tv_pyq.setText(SHTApp.getForeign("朋友圈"));
        tv_hb.setText(SHTApp.getForeign("海报"));
        LinearLayout weixin = window.findViewById(R.id.weixin);
        LinearLayout pyj = window.findViewById(R.id.pyj);
        // Of the rows looked up, only pyj gets a listener, and it only dismisses the dialog.
        pyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();//朋友圈

            }
        });

    }

    public RoundImageView avatar_top;

    //举报
    PopupWindow myPop;

    /**
     * 举报dialog
     **/
    private void showReportDialog() {
        // The popup is inflated once, then reused for each later tap on the three-dot button.
        if (myPop == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.zb_popupwindow_report, null, false);
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText(SHTApp.getForeign("举报"));
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The popup closes before the report page opens in the web view with this live
                    // id appended to its query.
                    myPop.dismiss();
                    Intent intent = new Intent(SimplePlayerActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "https://app.example/packapp/plat/pages/live_and_video/live/viewer/report?live_id=" + live_id);
                    startActivity(intent);
                }
            });
            // Square popup of 56 dp, converted to pixels for the current density.
            myPop = new PopupWindow(view, DimensUtil.dp2px(this, 56), DimensUtil.dp2px(this, 56));
            // A background drawable is set so that, with outside touch enabled below, a tap
            // outside the popup can dismiss it.
            myPop.setBackgroundDrawable(new ColorDrawable());

            //点击外部消失
            myPop.setOutsideTouchable(true);

            //设置可以获取焦点
            myPop.setFocusable(true);

            myPop.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        }

        int[] location = new int[2];
        imgThreePoint.getLocationOnScreen(location);
        // Half the width difference centres the popup over the anchor. For example, a 168 px popup
        // over a 96 px button gives s = 36, so the popup starts 36 px left of the button.
        int s = (DimensUtil.dp2px(this, 56) - imgThreePoint.getWidth()) / 2;
        if (!myPop.isShowing()) {

            // The popup sits above the button by its own height plus a 60 px gap, and is shown
            // only when not already visible.
            myPop.showAtLocation(imgThreePoint, Gravity.NO_GRAVITY, location[0] - s, location[1] - myPop.getHeight() - 60);
        }
    }


    /**
     * 关注主播
     **/
    private void focusAuther(int follow) {
        // follow is 1 to follow and 2 to unfollow, and is sent as the request's type.
        if (follow == 1) {
            showProgressDialog(SHTApp.getForeign("关注中..."));
        } else {
            showProgressDialog(SHTApp.getForeign("取消关注..."));
        }
        // Cancels any pending detail or buy request, since this request reuses that tag.
        SHTApp.getHttpQueue().cancelAll("getCurrentLiveData");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.follow_live(),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BaseModel2 baseModel2 = SHTApp.gson.fromJson(response, BaseModel2.class);
                        if (baseModel2 != null && baseModel2.getErrorCode() == 0 && baseModel2.getErrorMsg().equals("success")) {
                            if (follow == 1) {
                                Toast(SHTApp.getForeign("关注成功"));
                            } else {
                                Toast(SHTApp.getForeign("已取消关注"));

                            }
                            // followIndex changes only on success, so a failed request leaves both
                            // the state and the button label as they were.
                            if (follow == 1) {
                                followIndex = 1;
                            } else {
                                followIndex = 2;
                            }

                            if (followIndex == 1) {
                                tv_guanzhu.setText(SHTApp.getForeign("已关注"));
                                tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_complete_bg));
                            } else {
                                tv_guanzhu.setText(SHTApp.getForeign("关注"));
                                tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_bg));
                            }
                            hideProgressDialog();
                        } else {
                            hideProgressDialog();
                            if (baseModel2 != null) {
                                Toast(baseModel2.getErrorMsg());
                            }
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);    //device_id
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");    // app_type
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("live_id", live_id);
                map.put("type", follow + "");
                return map;
            }
        };
        stringRequest.setTag("getCurrentLiveData");
        SHTApp.getHttpQueue().add(stringRequest);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The player pauses and resumes with the activity.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the heart animation.
        flutteringLayout.onDestory();
        // The shared players are released only while SHTApp.isAutherPageOpen is false.
        if (!SHTApp.isAutherPageOpen) {
            GSYVideoManager.releaseAllVideos();
        }

        // Drops any scheduled like flush, so a batch still waiting when the screen closes is never
        // sent.
        mHandler.removeCallbacksAndMessages(null);
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // Screen type 0 matches ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so back in landscape
        // toggles fullscreen through its button instead of leaving.
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Clears the player callbacks before the activity finishes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }


    @Override
    public int getConentLayout() {
        // Layout this screen uses, read through getConentLayout.
        return R.layout.zb_activity_simpleplayer;
    }


}
