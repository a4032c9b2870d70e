/*
 * Shows the user's own short videos as a paged one-column list, reloads it each time the screen
 * comes to the front, and lets the user delete a video. onCreate wires a VirtualLayoutManager and
 * DelegateAdapter that hold the video adapter and, below it, an empty-state adapter.
 * Pull-to-refresh and load-more both go through doAction, which posts the shared page counter and
 * either replaces or appends to hotLiveList, the list the video adapter reads. A row's action
 * opens a reused popup, then a reused confirm dialog, then deleteSV, whose success starts another
 * refresh.
 */
package com.braverio.wjyunchu.zb.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.imagepicker.util.Utils;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.popupwindow.SVShowActionPopupWindow;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.DensityUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.AddPreciousActivity;
import com.braverio.wjyunchu.zb.BaseActivityForSwipeBackZB;
import com.braverio.wjyunchu.zb.VideoListScrollActivity;
import com.braverio.wjyunchu.zb.adapter.EmptyDataAdapter;
import com.braverio.wjyunchu.zb.adapter.MyVideoRoomListAdapter;
import com.braverio.wjyunchu.zb.model.SVItemModel;
import com.braverio.wjyunchu.zb.model.SVListContentModel;
import com.braverio.wjyunchu.zb.model.SVListResultModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @description 我的短视频
 */
public class MyVedioRoomActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener {

    private RecyclerView mRecyClerview;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private MyVideoRoomListAdapter adapter;
    private GridLayoutHelper gridLayoutHelper;
    /**
     * Backing list passed by reference to MyVideoRoomListAdapter: doAction clears or extends it in
     * place and must notify that adapter afterwards, and onClickItemView looks items up in it by
     * adapter position.
     */
    private List<SVItemModel> hotLiveList;
    /**
     * Page sent to the server, starting at 1. A refresh resets it to 1, and load-more raises it
     * before the request. A failed load-more lowers it again, so loading page 3 after page 2
     * returns it to 2 and the next attempt asks for page 3 again.
     */
    private int page = 1;
    private EmptyDataAdapter emptyDataAdapter;
    private SVShowActionPopupWindow svShowActionPopupWindow;
    private InteractiveDialog interactiveDialog;
    /**
     * Created in onCreate, so the null checks in the progress helpers matter only before that
     * point.
     */
    protected CustomProgress dialog;
    String live_idDetele;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with AppManager; onDestroy hands this class back to
        // AppManager.finishActivity.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_main_live_room);
        dialog = new CustomProgress(this);

        findViewById(R.id.top_backs).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("我的短视频"));
        mRecyClerview = (RecyclerView) findViewById(R.id.recyclerView) ;
        layoutManager = new VirtualLayoutManager(this);
        mRecyClerview.setLayoutManager(layoutManager);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // This pool belongs to this RecyclerView only, and it keeps at most 3 spare holders of
        // view type 0.
        final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        mRecyClerview.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 3);
        // Must exist before initAdapter runs, because initAdapter calls setAdapters on it.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        initAdapter();
        // Set after initAdapter so the delegate already holds both section adapters when the list
        // first lays out.
        mRecyClerview.setAdapter(delegateAdapter);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request so that getParams sends the next page, and
                // isLoadMore true makes the response append.
                page++;
                doAction(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull resets to the first page, and isLoadMore false makes the response replace
                // the list.
                page = 1;
                doAction(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh fires the OnRefreshListener above, so the list is reloaded from page 1 on
        // first display and every time the user returns to this screen.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Posts for one page of the user's videos; isLoadMore chooses append or replace. The page
     * value is read in getParams when Volley builds the body, not when this request object is
     * created.
     */
    private void doAction(final boolean isLoadMore) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.my_video_list(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        SVListContentModel model = SHTApp.gson.fromJson(response, SVListContentModel.class);
                        // Both errorCode 0 and errorMsg "success" are required; any other response
                        // leaves the list as it is, closes the indicators and gives a failed page
                        // back.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

                            SVListResultModel result = model.getResult();
                            if(result!= null){
                                List<SVItemModel> live_video_list = result.getLive_video_list();
                                // A page of 10 or more items is treated as full: load-more stays
                                // enabled and any no-more-data mark is cleared. A shorter page,
                                // such as 7 items, disables load-more because it is taken as the
                                // last page.
                                if (live_video_list != null && live_video_list.size() >= 10) {
                                    mRefreshLayout.setEnableLoadMore(true);
                                    mRefreshLayout.setNoMoreData(false);
                                } else {
                                    mRefreshLayout.setEnableLoadMore(false);
                                }
                                if (isLoadMore) {
                                    // After load-more the empty state is always hidden, even if
                                    // this page adds nothing, because earlier items are still
                                    // shown.
                                    emptyDataAdapter.setIsEmty(false);
                                    emptyDataAdapter.notifyDataSetChanged();
                                } else {
                                    // A refresh drops the old items first. The empty state appears
                                    // only when the first page has no items at all.
                                    hotLiveList.clear();
                                    if (live_video_list != null && live_video_list.size() > 0) {
                                        emptyDataAdapter.setIsEmty(false);
                                        emptyDataAdapter.notifyDataSetChanged();
                                    } else {
                                        emptyDataAdapter.setIsEmty(true);
                                        emptyDataAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Both indicators are finished whichever one started the request.
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                                // Items are appended after the clear above, so a refresh ends with
                                // only the new page. The notify then redraws the video section.
                                if (live_video_list != null) {
                                    hotLiveList.addAll(live_video_list);
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                // A success without a result shows the empty state and disables
                                // load-more. It does not clear hotLiveList or roll back page.
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                                mRefreshLayout.setEnableLoadMore(false);
                                emptyDataAdapter.setIsEmty(true);
                                emptyDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            if (isLoadMore) {
                                page--;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the progress dialog and the refresh indicators,
                        // and a failed next page is asked for again; the list is left unchanged.
                        hideProgressDialog();
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        if(isLoadMore){
                            page--;
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // The ticket is sent only when one is set, so a signed-out request goes without
                // it. Page and version go as decimal strings.
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    hashMap.put("ticket", SHTApp.ticket);
                }
                hashMap.put("app_type", "2");
                hashMap.put("now_lang", SHTApp.now_lang_value);
                hashMap.put("now_city", SHTApp.area_id);
                hashMap.put("app_version", SHTApp.versionCode + "");
                hashMap.put("page", page + "");
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Builds the section adapters in display order, video rows first and the empty-state block
     * after them, and creates hotLiveList, which the video adapter keeps. This must run after
     * delegateAdapter is created and mRefreshLayout is found.
     */
    private void initAdapter() {
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        hotLiveList = new ArrayList<>();
        gridLayoutHelper = new GridLayoutHelper(1);
        // The padding is 5dp on each side. The top value of 6 is raw pixels, not dp, and the
        // bottom is 0.
        gridLayoutHelper.setPadding(DensityUtil.dip2px(this,5),6,DensityUtil.dip2px(this,5),0);

        gridLayoutHelper.setVGap(DensityUtil.dip2px(this,1));
        gridLayoutHelper.setHGap(DensityUtil.dip2px(this,1));
        adapter = new MyVideoRoomListAdapter(this, gridLayoutHelper, hotLiveList);
        adapter.setMyLiveClickListener(new MyVideoRoomListAdapter.onMyLiveClickListener() {
            @Override
            public void showDeletePopupWindow(View view, String video_id) {
                showPopUp(view, video_id);
            }

            @Override
            public void onClickItemView(int position) {
                // The position indexes hotLiveList directly. When the ticket is empty the user is
                // sent to LoginActivity instead of the player, which receives the video and author
                // ids.
                SVItemModel result=hotLiveList.get(position);
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(MyVedioRoomActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyVedioRoomActivity.this, VideoListScrollActivity.class);
                    intent.putExtra("video_id",result.getVideo_id());
                    intent.putExtra("author_id", result.getAuthor_id());
                    startActivity(intent);
                }
            }
        });

        LinearLayoutHelper linearLayoutHelper1 = new LinearLayoutHelper();
        linearLayoutHelper1.setBgColor(getResources().getColor(R.color.white));
        emptyDataAdapter = new EmptyDataAdapter(this, linearLayoutHelper1, 6);
        // The empty state's retry resets the page and starts an automatic refresh, which runs
        // onRefresh and reloads page 1.
        emptyDataAdapter.setOnRefreshListener(new EmptyDataAdapter.onRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mRefreshLayout.autoRefresh();
            }
        });
        adapters.add(adapter);
        adapters.add(emptyDataAdapter);
        delegateAdapter.setAdapters(adapters);
        // Finishes any indicator and marks the list as having no more data until the first full
        // page arrives. A full page clears that mark with setNoMoreData(false).
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setNoMoreData(true);
        }
    }
    /**
     * 弹起pop
     * @param view
     */
    // The video the popup was last opened for: the reused popup and dialog delete this one.
    private String popupVideoId;

    /**
     * Records the chosen video before anything else. The popup and its listener are built only
     * once, and the listener reads popupVideoId at click time, so it acts on the latest row. If
     * the anchor's top is within 50dp of the screen bottom, the false layout is placed 50dp above
     * the anchor. For example, with a 1920 screen, an anchor at 1900 and 50dp equal to 150px, the
     * gap of 20 is at most 150, so the popup goes to y 1750. Otherwise the true layout is placed
     * so that its bottom sits 10dp below the anchor's top.
     */
    private void showPopUp(View view, String video_id) {
        popupVideoId = video_id;
        if (svShowActionPopupWindow==null){
            svShowActionPopupWindow = new SVShowActionPopupWindow(this);
            svShowActionPopupWindow.setOnclickItems(new SVShowActionPopupWindow.OnclickItems() {
                @Override
                public void delete() {
                    svShowActionPopupWindow.dismiss();
                    showDeleteDialog(popupVideoId);
                }
            });
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (SHTApp.screenHeight - location[1] <= Utils.dp2px(this, 50)) {
            svShowActionPopupWindow.reSetView(this, false);
            svShowActionPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], (location[1] - Utils.dp2px(this, 50)));
        } else {
            svShowActionPopupWindow.reSetView(this, true);
            svShowActionPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - svShowActionPopupWindow.getHeight() + Utils.dp2px(this, 10));
        }
    }

    /**
     * 提示彈框
     * @param video_id
     */
    private void showDeleteDialog(final String video_id) {
        // The dialog is built once, and its OK handler deletes popupVideoId, the id showPopUp last
        // stored. It is shown only when not already showing, so repeated taps do not open it
        // twice.
        if(interactiveDialog==null){
            interactiveDialog=new InteractiveDialog(this);
            interactiveDialog.setTitle(SHTApp.getForeign("删除视频"));
            interactiveDialog.setSummary(SHTApp.getForeign("确定删除该视频吗？"));
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    interactiveDialog.dismiss();
                    // The one-argument overload makes this progress dialog cancelable. Either
                    // deleteSV handler closes it.
                    showProgressDialog(SHTApp.getForeign("删除中..."));
                    deleteSV(popupVideoId);
                }
                @Override
                public void onCancel() {
                    interactiveDialog.dismiss();
                }
            });
        }
        if(!interactiveDialog.isShowing()){
            interactiveDialog.show();
        }
    }

    /**
     * 删除我的短视频
     */
    private void deleteSV( final String video_id){
        // Posts the deletion of one video. On success it shows a toast and starts autoRefresh,
        // which reloads from page 1. A server error shows the server's message. A response that
        // parses to null shows nothing, and a network error only closes the progress dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.del_my_live_video(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            Toast.makeText(MyVedioRoomActivity.this,SHTApp.getForeign("删除成功"),Toast.LENGTH_SHORT).show();
                            mRefreshLayout.autoRefresh();
                        } else if (model != null) {
                            Toast.makeText(MyVedioRoomActivity.this,model.getErrorMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }) {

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
                hashMap.put("video_id", video_id);
                hashMap.put("app_version",SHTApp.versionCode+"");
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Follows the same flow as deleteSV against a different endpoint, and sends live_idDetele as
     * live_id.
     */
    private void delete() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.del_my_live_show(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            Toast.makeText(MyVedioRoomActivity.this,SHTApp.getForeign("删除成功"),Toast.LENGTH_SHORT).show();
                            mRefreshLayout.autoRefresh();
                        } else if (model != null) {
                            Toast.makeText(MyVedioRoomActivity.this,model.getErrorMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }) {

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
                hashMap.put("live_id",live_idDetele);
                hashMap.put("app_version",SHTApp.versionCode+"");
                return hashMap;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);

    }

    @Override
    public void onClick(View view) {
        // top_backs closes the screen. tv_add_bb opens AddPreciousActivity.
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_add_bb:
                //添加珍宝
                Intent intent = new Intent(this, AddPreciousActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Does nothing while dialog is null. Otherwise it sets the message, passes the cancel flag to
     * the dialog, and shows it.
     */
    public void showProgressDialog(String message, boolean iscancelable) {
        if (dialog == null)
            return;
        dialog.setMessage(message);
        dialog.setCancelable(iscancelable);
        dialog.show();
    }

    /**
     * Replaces the message without showing or hiding the dialog.
     */
    public void updateProgressContent(String content) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(MyVedioRoomActivity.class);
    }
}
