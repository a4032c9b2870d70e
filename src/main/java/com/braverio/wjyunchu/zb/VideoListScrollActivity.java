/*
 * Shows a vertically paged feed of short videos, one per screen, that grows around the opened
 * video as the server reports its neighbours. ininlayout wires a RecyclerView, a bottom-gravity
 * pager snap helper and VideoListAdapter, then calls getCurrentVideoData, whose Volley response
 * seeds svLiveList, inserts previous and next videos and stores share, comment-count and author
 * fields. Each snap pauses the old item, marks the new one playing, switches video_id and
 * refetches details. Adapter callbacks send like and follow requests that patch the current
 * SVItemModel and its visible row, open the comment and goods dialogs, or start purchase screens.
 */
package com.braverio.wjyunchu.zb;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison2;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.model.ShopInFoResultModel;
import com.braverio.wjyunchu.progressdialog.ZBCustomProgress;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.braverio.wjyunchu.zb.dialog.CommentDialog;
import com.braverio.wjyunchu.zb.dialog.SVChooseGoodsDialog;
import com.braverio.wjyunchu.zb.model.SVItemModel;
import com.braverio.wjyunchu.zb.model.ShopRedirectInfoModel;
import com.braverio.wjyunchu.zb.model.VideoContentModel;
import com.braverio.wjyunchu.zb.model.VideoResultModel;
import com.braverio.wjyunchu.zb.model.ZBRecommendSonGoodsModel;
import com.braverio.wjyunchu.zb.model.ZBShareModel;
import com.braverio.wjyunchu.zb.model.ZBSliderModel;
import com.braverio.wjyunchu.zb.util.ShareUtils;
import com.braverio.wjyunchu.zb.widget.VideoListAdapter;
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * currentPostion, video_id and svLiveList together pick the item that every request and callback
 * acts on; responses index svLiveList by currentPostion, so the three must stay in step whenever
 * the list or the snap position changes.
 */
public class VideoListScrollActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerViewFull;
    private LinearLayoutManager linearLayoutManager;
    private VideoListAdapter adapter;
    private int page;
    private boolean isHaveNextPage=true;
    /**
     * Built on the first showGoodsPanel call and reused afterwards.
     */
    private SVChooseGoodsDialog chooseGoodsDialog;
    /**
     * Passed to the VideoListAdapter constructor; it starts empty, gets the opened video from the
     * first detail response, and later gains neighbours inserted before and after the current
     * item, followed by notifyDataSetChanged.
     */
    private ArrayList<SVItemModel>svLiveList;
    /**
     * Starts as the intent extra and is replaced on every snap; getParams of the detail, like and
     * follow requests read it when the request is built, so it must be set before those requests
     * are queued.
     */
    private String video_id;
    /**
     * Filled from the latest detail response; until one succeeds, openSharePanel does nothing.
     */
    ZBShareModel share;
    int mSeek;
    private AlertDialog shareDialog;
    /**
     * False when the watched system setting reads 1, true otherwise; pushed to the adapter by the
     * observer.
     */
    boolean isKeyVisible=true;
    /**
     * Created in ininlayout; showProgressDialogZB does nothing before that, and each request's
     * listeners dismiss it.
     */
    private ZBCustomProgress zbCustomProgress;
    /**
     * Taken from the latest detail response's basic_info and handed to the goods panel.
     */
    String nickname,autherAvater;
    private CommentDialog commentDialogFragment;
    /**
     * Index into svLiveList of the playing item; set by the snap listener and recomputed after
     * neighbour inserts shift items.
     */
    private int currentPostion;
    /**
     * Comment count string from the latest detail response, handed to the comment dialog on open.
     */
    private String plCount;
    private int remind;
    /**
     * Optional intent extra; added to detail requests only when non-empty.
     */
    private String author_id;
    /**
     * Settings key chosen by initDeviceInfo; both the observer registration and its onChange read
     * it, so it must be set first.
     */
    private String mDeviceInfo;
    /**
     * Shows the progress dialog as non-cancelable, so the user must wait for the request's
     * listener to dismiss it.
     */
    public void showProgressDialogZB(){
        if (zbCustomProgress == null) {
            return;
        }
        zbCustomProgress.setCancelable(false);
        zbCustomProgress.show();
    }
    @Override
    public void ininlayout() {
        // Must run before registerNavigationBarObserver, which builds the settings URI from
        // mDeviceInfo.
        initDeviceInfo();
        registerNavigationBarObserver();

        zbCustomProgress=new ZBCustomProgress(this);
        AppManager.getAppManager().addActivity(this);
        svLiveList = new ArrayList<>();

        video_id = getIntent().getStringExtra("video_id");
        author_id = getIntent().getStringExtra("author_id");
        // Mirrors the current video id into a global field; onDestroy sets it back to null.
        SHTApp.allVideoId=video_id;
        recyclerViewFull = (RecyclerView) findViewById(R.id.recyclerView_full);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewFull.setLayoutManager(linearLayoutManager);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        adapter = new VideoListAdapter(this, svLiveList,supportFragmentManager);

        // With change animations off, the notifyDataSetChanged calls made on each snap rebind rows
        // without the default cross-fade between old and new content.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerViewFull.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }

        // Snaps one item per fling aligned to the bottom; onSnap receives the adapter position
        // that became current.
        GravityPagerSnapHelper gravityPagerSnapHelper=new GravityPagerSnapHelper(Gravity.BOTTOM, new GravitySnapHelper.SnapListener() {
            @Override
            public void onSnap(int position) {
                // Tear-down of the outgoing item uses the old currentPostion, so it must happen
                // before currentPostion is overwritten: its playing flag and seek are reset and
                // its player paused if its row is still bound.
                adapter.setVideoUrl(null,false);
                adapter.setShowBottomGoodsAnimation(false);
                svLiveList.get(currentPostion).setPlaying(false);
                svLiveList.get(currentPostion).setSeek(0);
                VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                if (viewHolder != null) {
                    viewHolder.gsyVideoPlayer.onVideoPause();
                }
                // The new item becomes playing, and video_id plus the global id switch to it
                // before getCurrentVideoData, whose request parameters read video_id.
                currentPostion = position;
                svLiveList.get(currentPostion).setPlaying(true);
                adapter.notifyDataSetChanged();
                video_id=svLiveList.get(currentPostion).getVideo_id();
                SHTApp.allVideoId=video_id;
                adapter.notifyDataSetChanged();
                getCurrentVideoData();
            }
        });
        // Lets the last item in the list snap as well, so the final video can be paged into place.
        gravityPagerSnapHelper.setSnapLastItem(true);
        gravityPagerSnapHelper.attachToRecyclerView(recyclerViewFull);

        adapter.init(true);
        adapter.notifyDataSetChanged();
        recyclerViewFull.setAdapter(adapter);
        findViewById(R.id.imgFinish).setOnClickListener(this);

        // Calling onChange directly reads the setting once, so the adapter gets the initial key
        // visibility before any change notification arrives.
        mNavigationBarObserver.onChange(true);
        adapter.setmOperateListener(new VideoListAdapter.VideoOperateListener() {
            @Override
            public void openSharePanel(int position) {
                // share is null until a detail response has succeeded, so tapping share earlier
                // does nothing.
                if (share!=null){
                    new ShareUtils(VideoListScrollActivity.this).openShareDialog(share);
                }
            }

            @Override
            public void zan(int position) {
                // Chooses the direction from the tapped item's is_zan: 1 sends an unlike (0),
                // anything else a like (1); the request itself targets video_id and the count
                // update applies to currentPostion.
                SVItemModel sVItemModel = svLiveList.get(position);
                int is_zan = sVItemModel.getIs_zan();
                if (is_zan==1){
                    livevideo_zan(0);
                }else {
                    livevideo_zan(1);
                }
            }

            @Override
            public void PL(int position) {
                openPLDialog(position);
            }

            @Override
            public void toBuy(String type, ShopRedirectInfoModel shopRedirectInfoModel, String redirect_url) {
                // A null or empty type does nothing; "shop" queries the store before opening an
                // order screen, and any other type opens redirect_url when it is non-empty.
                if (!TextUtils.isEmpty(type)){
                    if (type.equals("shop")){
                        VolleyRequest volleyRequest=new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The response is parsed with the shared Gson; a null result skips
                                // all handling, and the progress dialog is not touched on success.
                                ShopInFoContentModel shopInFoContentModel = SHTApp.gson.fromJson(response, ShopInFoContentModel.class);

                                if (shopInFoContentModel!=null){
                                    int errorCode = shopInFoContentModel.getErrorCode();
                                    String errorMsg = shopInFoContentModel.getErrorMsg();
                                    // Success requires errorCode 0 and errorMsg exactly "success";
                                    // any other reply is ignored silently.
                                    if (errorCode==0&&errorMsg.equals("success")){

                                        ShopInFoResultModel shopInFoResultModel = shopInFoContentModel.getResult();
                                        Log.i("isTrue",String.valueOf(shopInFoResultModel.isStore_live_is_show()));

                                        // The store's isStore_live_is_show flag picks between the
                                        // two order activities; both receive the same store_id,
                                        // goods_id and the category id as sort_id.
                                        if (shopInFoResultModel.isStore_live_is_show()){
                                            Log.i("isTrue","true");
                                            Intent intent = new Intent(VideoListScrollActivity.this, NewKDOrderActivity_NewVison.class);
                                            intent.putExtra("store_id",shopRedirectInfoModel.getStore_id());
                                            intent.putExtra("goods_id",shopRedirectInfoModel.getGoods_id());
                                            intent.putExtra("sort_id",shopRedirectInfoModel.getCate_id());
                                            startActivity(intent);
                                        }else {
                                            Log.i("isTrue","flase");
                                            Intent intent = new Intent(VideoListScrollActivity.this, NewKDOrderActivity_NewVison2.class);
                                            intent.putExtra("store_id",shopRedirectInfoModel.getStore_id());
                                            intent.putExtra("goods_id",shopRedirectInfoModel.getGoods_id());
                                            intent.putExtra("sort_id",shopRedirectInfoModel.getCate_id());
                                            startActivity(intent);
                                        }

                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error only hideProgressDialog is called; no screen
                                // is opened and no message shown.
                                hideProgressDialog();
                            }
                        }){
                            @Override
                            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                                // Common request parameters: ticket and now_lang are sent only
                                // when non-empty, app_type is fixed at "2", and store_id comes
                                // from the tapped goods entry.
                                Map<String, String> hashMap = new HashMap<>();
                                hashMap.put("Device-Id", SHTApp.deviceUuid);
                                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                                    hashMap.put("ticket", SHTApp.ticket);
                                }
                                hashMap.put("app_type", "2");
                                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                                    hashMap.put("now_lang", SHTApp.now_lang_value);
                                }
                                hashMap.put("now_city", SHTApp.area_id);
                                hashMap.put("app_version",SHTApp.versionCode+"");
                                hashMap.put("store_id",shopRedirectInfoModel.getStore_id());
                                // A LatKD of exactly 0.0 selects the SHTApp.Lat and SHTApp.Log
                                // pair; any other value sends LatKD and LogKD instead.
                                if (SHTApp.LatKD==0.0){
                                    hashMap.put("lat",SHTApp.Lat+"");
                                    hashMap.put("lng",SHTApp.Log+"");
                                }else{
                                    hashMap.put("lat",SHTApp.LatKD+"");
                                    hashMap.put("lng",SHTApp.LogKD+"");
                                }
                                return hashMap;
                            }
                        };
                        // This request carries no tag, so no cancelAll removes it and repeated
                        // taps each queue their own query.
                        SHTApp.getHttpQueue().add(volleyRequest);


                    }else {
                        if (!TextUtils.isEmpty(redirect_url)){
                            // Non-shop goods are routed through SHTApp.handlerUrl with the
                            // server-supplied URL; with an empty URL nothing happens.
                            SHTApp.handlerUrl(VideoListScrollActivity.this,redirect_url);

                            return;
                        }

                    }

                }

            }

            @Override
            public void focus(int zt) {
                // zt 1 sends an unfollow (0); any other value sends a follow (1).
                if (zt==1) {
                    focusAuther(0);
                } else {
                    focusAuther(1);
                }
            }

            @Override
            public void openGoodsPanel(List<ZBRecommendSonGoodsModel> goods_list) {
                showGoodsPanel(goods_list);
            }

            @Override
            public void clickEditText(boolean isClick,int currentPostion) {

            }

            @Override
            public void openAutherpage(String i) {
                Intent intent = new Intent(VideoListScrollActivity.this, AutherVideoPageActivity.class);
                intent.putExtra("id",i);
                startActivity(intent);
            }


        });
        // First detail request for the intent's video_id; its response seeds svLiveList, since the
        // list is still empty here.
        getCurrentVideoData();
    }
    /**
     * The dialog is created once and reused; its dismiss callback refetches details so the comment
     * count shown for the current row is refreshed after commenting. When it is already showing,
     * neither show nor refresh runs.
     */
    private void openPLDialog(int currentPostion) {
        if (commentDialogFragment ==null){
            commentDialogFragment =new CommentDialog(this);
            commentDialogFragment .setCallBack(new InterFaces.dismissCallBack() {
                @Override
                public void callBack() {
                    getCurrentVideoData();

                }
            });
        }

        if (!commentDialogFragment.isShowing()) {
            commentDialogFragment.show();
            // refresh runs after show and uses video_id and plCount, not the position argument, so
            // it always loads comments for the current video.
            commentDialogFragment.refresh(video_id,plCount);
        }
    }

    /**
     * Used by the goods panel; unlike the adapter's toBuy callback, a "shop" entry opens
     * NewKDOrderActivity_NewVison directly without querying the store. Non-shop entries with an
     * empty URL and empty types do nothing.
     */
    public void gotoBuy(String type, ShopRedirectInfoModel shopRedirectInfoModel,String redirect_url){
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("shop")) {
                Intent intent = new Intent(VideoListScrollActivity.this, NewKDOrderActivity_NewVison.class);
                intent.putExtra("store_id", shopRedirectInfoModel.getStore_id());
                intent.putExtra("goods_id", shopRedirectInfoModel.getGoods_id());
                intent.putExtra("sort_id", shopRedirectInfoModel.getCate_id());
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(redirect_url)){
                    SHTApp.handlerUrl(VideoListScrollActivity.this,redirect_url);
                }

            }
        }
    }
    /**
     * 1 when the current author is followed, 0 otherwise; set from each detail response and after
     * a successful follow change, and read by the goods panel to choose the button state and the
     * next action.
     */
    int followIndex;
    /**
     * follow is 1 to follow and 0 to unfollow; on success the current item's follow field,
     * followIndex and the visible follow button are all updated to match.
     */
    private void focusAuther(int follow) {
        showProgressDialogZB();
        // Drops any still-pending follow request under the same tag, so rapid taps leave only the
        // latest one in the queue.
        SHTApp.getHttpQueue().cancelAll("focusAuther");

        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.follow_live(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the spinner closes whether the server reports
                // success or an error.
                if (zbCustomProgress!=null){
                    zbCustomProgress.dismiss();
                }
                BaseModel2 baseModel2 = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (baseModel2!=null){
                    int errorCode = baseModel2.getErrorCode();
                    String errorMsg = baseModel2.getErrorMsg();
                    if (errorCode==0&&errorMsg.equals("success")){
                        if (follow==1) {
                            // The toast text is chosen by follow: one fixed string after
                            // following, another after unfollowing, both passed through
                            // SHTApp.getForeign.
                            Toast(SHTApp.getForeign("关注成功"));
                        }else {
                            Toast(SHTApp.getForeign("已取消关注"));
                        }
                        VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                        // When the current row is not bound to a view, the method returns here,
                        // leaving the model's follow field and followIndex unchanged until the
                        // next detail response.
                        if (viewHolder==null){
                            return;
                        }
                        SVItemModel sVItemModel = svLiveList.get(currentPostion);
                        if (follow==1) {
                            sVItemModel.setFollow(1);
                        }else {
                            sVItemModel.setFollow(0);
                        }
                        if (follow==1) {
                            followIndex=1;
                            // Button text and background are set directly on the bound row instead
                            // of rebinding the adapter.
                            viewHolder.tv_guanzhu.setText(SHTApp.getForeign("已关注"));
                            viewHolder.tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_complete_bg));
                        }else {
                            followIndex=0;
                            viewHolder.tv_guanzhu.setText(SHTApp.getForeign("+ 关注"));
                            viewHolder.tv_guanzhu.setBackground(getResources().getDrawable(R.drawable.zb_zhuanzhu_bg));
                        }
                        hideProgressDialog();

                        if (zbCustomProgress!=null){
                            zbCustomProgress.dismiss();
                        }



                    }else {
                        // Server-side failures show the server's errorMsg; successful ones never
                        // reach this branch.
                        Toast(baseModel2.getErrorMsg());
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                if (zbCustomProgress!=null){
                    zbCustomProgress.dismiss();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                // The target is identified by video_id, and the follow direction goes out as the
                // type parameter.
                hashMap.put("video_id", video_id);
                hashMap.put("type", follow+"");
                return hashMap;
            }
        };
        stringRequest.setTag("focusAuther");
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * operate is 1 to like and 0 to unlike; on success the like count is adjusted locally on the
     * current item and its row rather than refetched.
     */
    private void livevideo_zan(int operate) {
        showProgressDialogZB();
        // Cancels any pending like request first, so only the most recent toggle is still in the
        // queue.
        SHTApp.getHttpQueue().cancelAll("livevideo_zan");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.livevideo_zan(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (zbCustomProgress!=null){
                    zbCustomProgress.dismiss();
                }

                JSONObject jsonObject= null;
                try {
                    // The reply is read with JSONObject; a malformed body is caught below and only
                    // logged, leaving the model unchanged.
                    jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMsg");
                    if (errorCode==0&&errorMsg.equals("success")){
                        SVItemModel sVItemModel = svLiveList.get(currentPostion);
                        VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                        // Example of a like: zan "12" parses to 12, becomes 13, and both the model
                        // and tv_zan show "13" before the like animation starts.
                        int zanCount = stringToInt(sVItemModel.getZan());
                        if (operate==1){
                            sVItemModel.setIs_zan(1);
                            zanCount=zanCount+1;
                            sVItemModel.setZan(zanCount+"");
                            if (viewHolder!=null) {
                                viewHolder.tv_zan.setText(zanCount+"");
                            }
                            sVItemModel.setIs_zan(1);
                            if (viewHolder!=null) {
                                viewHolder.imgZan.start();
                            }
                        }else {
                            sVItemModel.setIs_zan(0);
                            // Unlike never goes below zero: zan "0" stays "0", while "5" becomes
                            // "4"; an unparsable count is treated as 0 and is stored as "0".
                            if (zanCount==0){
                                if (viewHolder!=null) {
                                    viewHolder.tv_zan.setText("0");
                                }
                                sVItemModel.setZan("0");
                            }else {
                                zanCount=zanCount-1;
                                if (viewHolder!=null) {
                                    viewHolder.tv_zan.setText(zanCount+"");
                                }
                                sVItemModel.setZan(zanCount+"");
                            }
                            if (viewHolder!=null) {
                                viewHolder.imgZan.stop();
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the spinner; is_zan and the count stay as they
                // were.
                if (zbCustomProgress!=null){
                    zbCustomProgress.dismiss();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap=new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("video_id", video_id);
                return hashMap;
            }
        };
        stringRequest.setTag("livevideo_zan");
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Any parse failure, including null or a value like "1.2k", yields 0 instead of throwing.
     */
    private int stringToInt(String zan) {
        try {
            int i = Integer.parseInt(zan);
            return i;
        }catch (Exception e){
            return 0;
        }


    }

    /**
     * Fetches details for video_id, and from the response updates the current row and fields and
     * inserts neighbouring videos into svLiveList. Cancelling earlier requests with the same tag
     * first means that after quick snaps only the newest video's response is applied.
     */
    private void getCurrentVideoData() {
        showProgressDialogZB();
        SHTApp.getHttpQueue().cancelAll("getCurrentLiveData");

        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.livevideo_detail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (zbCustomProgress!=null){
                    zbCustomProgress.dismiss();
                }
                // Both insert flags are reset for every response, so they describe only the
                // inserts this reply made.
                isAddP=false;
                isAddN=false;
                VideoContentModel videoContentModel = SHTApp.gson.fromJson(response, VideoContentModel.class);
                if (videoContentModel!=null){
                    int errorCode = videoContentModel.getErrorCode();
                    String errorMsg = videoContentModel.getErrorMsg();
                    if (errorCode==0&&errorMsg.equals("success")){
                        VideoResultModel result = videoContentModel.getResult();
                        // isInit true means the list already held items; it is set false only on
                        // the first response, which adds basic_info as the single playing entry.
                        isInit=true;
                        if (result!=null) {
                            share=result.getShare();
                            SVItemModel basic_info =result.getBasic_info();
                            if (svLiveList.size()==0) {
                                svLiveList.add(basic_info);
                                basic_info.setPlaying(true);
                                isInit=false;
                            }
                            // The comment count of the bound current row is refreshed in place;
                            // when the row is not on screen only the fields below are updated.
                            VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                            if (viewHolder!=null){
                                viewHolder.tv_pj.setText(basic_info.getCommonts());
                            }
                            nickname=basic_info.getNickname();
                            autherAvater=basic_info.getAvatar();
                            followIndex=basic_info.getFollow();

                            plCount=basic_info.getCommonts();

                            ZBSliderModel zbSliderModel = result.getSlider();
                            if (zbSliderModel!=null){
                                SVItemModel pre_video = zbSliderModel.getPre_video();
                                if (pre_video!=null){
                                    String pre_video_id = pre_video.getVideo_id();
                                    // targetPostion is the current item's index before insertion,
                                    // so adding the previous video there pushes the current one
                                    // down by one. Example: [A] with pre P gives [P, A].
                                    int targetPostion = getCurrentPostion(video_id);
                                    // An empty id or "0" means there is no neighbour on that side,
                                    // and nothing is inserted.
                                    if (!TextUtils.isEmpty(pre_video_id)&&!pre_video_id.equals("0")){
                                        SVItemModel model = getModel(pre_video_id);
                                        // getModel skips ids already in the list, so paging back
                                        // and forth never duplicates an item.
                                        if (model==null) {
                                            svLiveList.add(targetPostion, pre_video);
                                            isAddP = true;
                                        }
                                    }
                                }

                                SVItemModel next_video = zbSliderModel.getNext_video();
                                if (next_video!=null){
                                    String next_video_id = next_video.getVideo_id();
                                    if (!TextUtils.isEmpty(next_video_id)&&!next_video_id.equals("0")){
                                        // Recomputed after the previous insert so the next video
                                        // lands right after the current one. Example: [P, A] puts
                                        // N at index 2, giving [P, A, N].
                                        int targetPostion = getCurrentPostion(video_id);
                                        SVItemModel model = getModel(next_video_id);
                                        if (model==null) {
                                            svLiveList.add(targetPostion +1, next_video);
                                            isAddN = true;
                                        }
                                    }
                                }
                            }

                            // On first load the list is rebuilt and the view scrolled to the
                            // current item, which sits at index 1 when a previous video was
                            // inserted.
                            if (!isInit) {
                                currentPostion=getCurrentPostion(video_id);
                                adapter.notifyDataSetChanged();
                                recyclerViewFull.scrollToPosition(currentPostion);
                            }else {
                                // Any insert is told to the adapter; a previous video inserted
                                // before the current one moves it down, so the index is
                                // recomputed and the view re-positioned.
                                if (isAddN||isAddP){
                                    currentPostion=getCurrentPostion(video_id);
                                    adapter.notifyDataSetChanged();
                                }
                                if (isAddP){
                                    // 前面插入了视频，当前视频位置后移，需要重新定位
                                    recyclerViewFull.scrollToPosition(currentPostion);
                                }

                            }
                        }
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is left as it was; after a failed first request it
                // stays empty.
                if (zbCustomProgress!=null){
                    zbCustomProgress.dismiss();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap=new HashMap<>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("video_id", video_id);
                hashMap.put("type", "1");
                // author_id is sent only when the intent supplied a non-empty one.
                if (!TextUtils.isEmpty(author_id)) {
                    hashMap.put("author_id", author_id);
                }
                return hashMap;
            }
        };
        stringRequest.setTag("getCurrentLiveData");
        SHTApp.getHttpQueue().add(stringRequest);
    }

    // The list of the latest opening, which the panel's buy callback reads.
    private List<ZBRecommendSonGoodsModel> panelGoodsList;
    /**
     * The dialog is built once with the first goods list and the avatar known at that time; later
     * calls refresh its goods and, when it is not already showing, set nickname and followIndex
     * before showing it.
     */
    private void showGoodsPanel(List<ZBRecommendSonGoodsModel> goods_list) {
        // Stored on every call so the buy callback, created only once, indexes the list of the
        // latest opening rather than the first.
        panelGoodsList = goods_list;
        if (chooseGoodsDialog==null) {
            chooseGoodsDialog=new SVChooseGoodsDialog(this,2, goods_list,autherAvater,true);
            chooseGoodsDialog.setClickZBGoodList(new SVChooseGoodsDialog.onClickZBGoodList() {
                @Override
                public void recordScreen(int position) {
                    chooseGoodsDialog.dismiss();
                }

                @Override
                public void focus() {
                    chooseGoodsDialog.dismiss();
                    // followIndex decides the direction: 1 sends an unfollow, any other value a
                    // follow.
                    if (followIndex==1) {
                        focusAuther(0);
                    }else {
                        focusAuther(1);
                    }
                }
                @Override
                public void huifang(int position) {
                    chooseGoodsDialog.dismiss();
                }

                @Override
                public void toBuy(int position) {
                    chooseGoodsDialog.dismiss();
                    // position indexes panelGoodsList, the same list passed to refreshValue on
                    // this opening, so the two stay aligned.
                    ZBRecommendSonGoodsModel zbRecommendSonGoodsModel = panelGoodsList.get(position);

                    String type = zbRecommendSonGoodsModel.getType();

                    ShopRedirectInfoModel shop_redirect_info = zbRecommendSonGoodsModel.getShop_redirect_info();
                    String redirect_url = zbRecommendSonGoodsModel.getRedirect_url();

                    gotoBuy(type, shop_redirect_info,redirect_url);
                }

                @Override
                public void getUpScreen(int position) {
                    chooseGoodsDialog.dismiss();
                }

                @Override
                public void stopRecordScreen(int position) {

                }
            });
        }
        chooseGoodsDialog.refreshValue(goods_list);
        if (!chooseGoodsDialog.isShowing()) {
            chooseGoodsDialog.setValue("0",nickname,followIndex);
            chooseGoodsDialog.show();
        }
    }

    /**
     * Linear search by id that returns the first match or null; each item's getVideo_id must be
     * non-null, because equals is called on it.
     */
    private SVItemModel getModel(String pre_video_id) {
        for (SVItemModel sVItemModel : svLiveList) {
            if (sVItemModel.getVideo_id().equals(pre_video_id)){
                return sVItemModel;
            }
        }
        return null;
    }

    /**
     * Returns the first index whose id matches; when none does it returns 0, which cannot be told
     * apart from a real match at index 0.
     */
    private int getCurrentPostion(String video_id) {
        int count = svLiveList.size();
        for (int i = 0; i < count; i++) {
            if (svLiveList.get(i).getVideo_id().equals(video_id)){
                return i;
            }
        }
        return 0;
    }


    /**
     * The dialog is created once; its content view is set after show on every call, so the share
     * layout is inflated into the window anew each time.
     */
    private void openShareDialog() {
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(VideoListScrollActivity.this).create();
            shareDialog.setCancelable(true);
        }

        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.zb_share);
        window.setLayout(-1, -2); //设置宽度,高度
        window.setWindowAnimations(R.style.mystyle); //添加动画效果
        window.setGravity(Gravity.BOTTOM); //在底部
        TextView tv_weixin=(TextView) window.findViewById(R.id.tv_weixin);
        tv_weixin.setText(SHTApp.getForeign("微信"));
        TextView tv_pyq=(TextView) window.findViewById(R.id.tv_pyq);
        tv_pyq.setText(SHTApp.getForeign("朋友圈"));
        TextView tv_hb=(TextView) window.findViewById(R.id.tv_hb);
        tv_hb.setText(SHTApp.getForeign("海报"));

        LinearLayout linearLayout=(LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj=(LinearLayout) window.findViewById(R.id.pyj);
        // Tapping this entry only closes the dialog.
        pyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the finish button is handled; it closes the activity.
        switch (v.getId()) {
            case R.id.imgFinish:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_videolist ;
    }
    /**
     * Releases every player held by GSYVideoManager, not only the current row's.
     */
    public void videoPlayerEnd(){
        GSYVideoManager.releaseAllVideos();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayerEnd();
        SHTApp.allVideoId=null;
        getContentResolver().unregisterContentObserver(mNavigationBarObserver);
        mHandler.removeCallbacksAndMessages(null);
        if (adapter!=null) {
            adapter.onDestroyDisposable();
        }
        GSYVideoManager.releaseAllVideos();
        AppManager.getAppManager().finishActivity(VideoListScrollActivity.class);


    }
    /**
     * The Handler is created when the activity is constructed, so onChange is delivered on that
     * thread's looper.
     */
    private ContentObserver mNavigationBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int value = 0;
            // Below API 21 the key is read from the System settings table, otherwise from the
            // Global table; a missing key reads as 0.
            if (Build.VERSION.SDK_INT < 21) {
                value = Settings.System.getInt(
                        VideoListScrollActivity.this.getContentResolver(),
                        mDeviceInfo,
                        0);
            } else {
                value = Settings.Global.getInt(
                        VideoListScrollActivity.this.getContentResolver(),
                        mDeviceInfo,
                        0);
            }
            // Example: a setting value of 1 hides the keys (isKeyVisible false); 0 or any other
            // value shows them, and all rows are rebound to apply it.
            if (value == 1){
                isKeyVisible = false;
            }else {
                isKeyVisible = true;
            }
            if (null != adapter){
                adapter.setKeyVisible(isKeyVisible);
                adapter.notifyDataSetChanged();
            }
        }
    };
    private long[] mHits = new long[2];
    @Override
    public void onPause() {
        super.onPause();

        VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
        if (viewHolder==null){
            return;
        }
        viewHolder.gsyVideoPlayer.onVideoPause();
        viewHolder.gsyVideoPlayer.mThumbImageViewLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
        if (viewHolder!=null) {
            viewHolder.gsyVideoPlayer.mThumbImageViewLayout.setVisibility(View.GONE);
            viewHolder.gsyVideoPlayer.onVideoResume();
        }

    }


    // 按手机品牌选择表示导航栏/全面屏手势状态的系统设置项
    private void initDeviceInfo() {
        if (Build.BRAND.equalsIgnoreCase("HUAWEI")){
            mDeviceInfo = "navigationbar_is_min";
        }else if (Build.BRAND.equalsIgnoreCase("XIAOMI")){
            mDeviceInfo = "force_fsg_nav_bar";
        }else if (Build.BRAND.equalsIgnoreCase("VIVO")){
            mDeviceInfo = "navigation_gesture_on";
        }else if (Build.BRAND.equalsIgnoreCase("OPPO")){
            mDeviceInfo = "navigation_gesture_on";
        }else {
            mDeviceInfo = "navigationbar_is_min";
        }
    }

    /**
     * Read by getCurrentVideoData to tell the first response, which scrolls to the current item,
     * from later ones, which adjust only when neighbours were inserted.
     */
    boolean isInit=false;
    /**
     * Uses the same API 21 split as onChange, so the observer watches the same settings table it
     * reads; descendant URIs notify it as well.
     */
    private void registerNavigationBarObserver() {
        if (Build.VERSION.SDK_INT < 21) {
            getContentResolver()
                    .registerContentObserver(Settings.System.getUriFor(mDeviceInfo),
                            true, mNavigationBarObserver);
        } else {
            getContentResolver()
                    .registerContentObserver(Settings.Global.getUriFor(mDeviceInfo),
                            true, mNavigationBarObserver);
        }

    }

    /**
     * isAddP and isAddN record whether the last detail response inserted a previous or a next
     * video.
     */
    boolean isAddP=false,isAddN=false,isEndAnimation=false;



    /**
     * Message 1 releases all players through videoPlayerEnd; onDestroy removes pending messages so
     * none is handled after the activity is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    videoPlayerEnd();
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                     break;
                case 5:
                    break;
                case 6:
                    VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) recyclerViewFull.findViewHolderForAdapterPosition(currentPostion);
                    if (viewHolder==null){
                        return;
                    }
                    break;
                case 7:
                     break;
                case 8:

                    break;

            }
        }
    };

}
