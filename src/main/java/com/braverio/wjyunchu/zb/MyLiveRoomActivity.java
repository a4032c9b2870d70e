/*
 * Shows the user's own live shows in a paged, pull-to-refresh list and lets them start, share,
 * play back or delete each one. onResume triggers an auto-refresh. Its listener resets page to 1
 * and calls doAction, which posts the page number with session fields and rebuilds hotLiveList
 * from the reply. Load-more increments page first and appends instead of rebuilding. hotLiveList
 * is shared by the list adapter and the row callbacks, so positions reported by the adapter index
 * straight into it. Deleting goes through a confirm dialog: the chosen id is stored in
 * live_idDetele before delete() posts it, and a successful delete triggers a fresh refresh.
 */
package com.braverio.wjyunchu.zb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.DensityUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.adapter.EmptyDataAdapter;
import com.braverio.wjyunchu.zb.adapter.MyLiveRoomListAdapter;
import com.braverio.wjyunchu.zb.model.ZBListContentModel;
import com.braverio.wjyunchu.zb.model.ZBListModel;
import com.braverio.wjyunchu.zb.model.ZBListResultModel;
import com.braverio.wjyunchu.zb.util.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyLiveRoomActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener {
    /**
     * Progress indicator created in onCreate, shown by showProgressDialog and dismissed by every
     * response and error handler of both requests.
     */
    protected CustomProgress dialog;
    private RecyclerView mRecyClerview;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private GridLayoutHelper gridLayoutHelper;
    private MyLiveRoomListAdapter adapter;
    /**
     * Backing list handed to MyLiveRoomListAdapter by reference, so clearing or appending here
     * changes what the adapter shows once it is notified.
     */
    private List<ZBListModel> hotLiveList;

    private SmartRefreshLayout mRefreshLayout;
    /**
     * One-based page number sent as the "page" parameter. Load-more raises it before the request,
     * and a failed load-more lowers it again.
     */
    private int page=1;
    private EmptyDataAdapter emptyDataAdapter;
    private InteractiveDialog interactiveDialog;
    /**
     * Live id of the row awaiting deletion. deleteLive sets it before the dialog opens, and
     * delete() reads it when it builds its parameters.
     */
    String live_idDetele;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_main_live_room);
        dialog=new CustomProgress(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("我的直播"));
        mRecyClerview=findViewById(R.id.recyclerView);
        layoutManager=new VirtualLayoutManager(this);
        mRecyClerview.setLayoutManager(layoutManager);
        mRefreshLayout=findViewById(R.id.refreshLayout);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyClerview.setRecycledViewPool(viewPool);
        // Keeps at most three recycled views of item view type 0 in the pool set just above.
        viewPool.setMaxRecycledViews(0, 3);
        delegateAdapter=new DelegateAdapter(layoutManager,true);
        // Must run after delegateAdapter and mRefreshLayout are assigned, because it fills the
        // former with sub-adapters and resets the latter.
        initAdapter();
        mRecyClerview.setAdapter(delegateAdapter);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is bumped before the request goes out. The failure paths in doAction
                // undo this, so a retry asks for the same page.
                page++;
                doAction(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                doAction(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the start, share or playback screens, so
        // the list always reloads from page 1 through the refresh listener.
        mRefreshLayout.autoRefresh();
    }

    private void doAction(boolean isLoadMore) {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.my_live_show(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                ZBListContentModel zbListContentModel= SHTApp.gson.fromJson(response,ZBListContentModel.class);
                if(zbListContentModel!=null){
                    // A reply counts as success only when errorCode is 0 and the message is
                    // exactly "success". Any other reply shows the server message and rolls back a
                    // load-more page.
                    if(zbListContentModel.getErrorCode()==0 && zbListContentModel.getErrorMsg().equals("success")){
                        ZBListResultModel zbListResultModel=zbListContentModel.getResult();
                        if(zbListResultModel!=null){
                            List<ZBListModel> zbListModels=zbListResultModel.getLive_show_list();
                            // Ten or more items are treated as a full page, so more may follow. A
                            // shorter page, for example 7 items, or a missing list turns load-more
                            // off as the last page.
                            if(zbListModels!=null && zbListModels.size()>=10){
                                mRefreshLayout.setEnableLoadMore(true);
                                mRefreshLayout.setNoMoreData(false);
                            }else{
                                mRefreshLayout.setEnableLoadMore(false);
                            }
                            // On load-more the placeholder stays hidden even if this page is
                            // empty, because rows from earlier pages are still listed.
                            if(isLoadMore){
                                emptyDataAdapter.setIsEmty(false);
                                emptyDataAdapter.notifyDataSetChanged();
                            }else{
                                // A refresh replaces the list. It is cleared here and refilled
                                // below, and the empty placeholder shows only when the first page
                                // has no items.
                                hotLiveList.clear();
                                if(zbListModels==null || zbListModels.size()<=0){
                                    emptyDataAdapter.setIsEmty(true);
                                    emptyDataAdapter.notifyDataSetChanged();
                                }else{
                                    emptyDataAdapter.setIsEmty(false);
                                    emptyDataAdapter.notifyDataSetChanged();
                                }
                            }
                            // Both finish calls are made because this handler serves refresh and
                            // load-more alike; whichever animation is running is ended.
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            if(zbListModels!=null){
                                // Appending happens after the optional clear, and the adapter is
                                // notified only afterwards, so it never sees a half-built list.
                                hotLiveList.addAll(zbListModels);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setEnableLoadMore(false);
                            emptyDataAdapter.setIsEmty(true);
                            emptyDataAdapter.notifyDataSetChanged();
                        }
                    }else{
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        if(isLoadMore){
                            // Rolls back the page raised by onLoadMore. For example, if page 3
                            // fails, page returns to 2 and the next load-more asks for 3 again.
                            page--;
                        }
                        Toast.makeText(MyLiveRoomActivity.this, zbListContentModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    if(isLoadMore){
                        page--;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if(isLoadMore){
                    page--;
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("Device-Id",SHTApp.deviceUuid);
                if(!TextUtils.isEmpty(SHTApp.ticket)){
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type","2");
                map.put("now_lang",SHTApp.now_lang_value);
                map.put("now_city",SHTApp.area_id);
                map.put("app_version",SHTApp.versionCode+"");
                map.put("page",page+"");
                return map;
            }
        };
        // Both doAction and delete post through the same app-wide queue that SHTApp.getHttpQueue
        // returns.
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void initAdapter() {
        List<DelegateAdapter.Adapter> adapterList=new LinkedList<>();
        hotLiveList=new ArrayList<>();
        // A single-column grid, so rows stack vertically. Side padding is 5dp converted to pixels,
        // top padding is 6 raw pixels, and the gaps are 1dp.
        gridLayoutHelper=new GridLayoutHelper(1);
        gridLayoutHelper.setPadding(
                DensityUtil.dip2px(this,5),6,
                DensityUtil.dip2px(this,5),0);
        gridLayoutHelper.setVGap(DensityUtil.dip2px(this,1));
        gridLayoutHelper.setHGap(DensityUtil.dip2px(this,1));
        adapter=new MyLiveRoomListAdapter(this,gridLayoutHelper,hotLiveList);
        // Each callback receives an adapter position and uses it directly as an index into
        // hotLiveList.
        adapter.setMyLiveClickListener(new MyLiveRoomListAdapter.onMyLiveClickListener() {
            @Override
            public void startLive(int position) {
                ZBListModel zbListModel=hotLiveList.get(position);
                Intent intent=new Intent(MyLiveRoomActivity.this,ReadyStartLiveActivity.class);
                intent.putExtra("live_id",zbListModel.getLive_id());
                startActivity(intent);
            }

            @Override
            public void shareLive(int position) {
                ZBListModel zbListModel=hotLiveList.get(position);
                ShareUtils shareUtils = new ShareUtils(MyLiveRoomActivity.this);
                shareUtils.openShareDialog(zbListModel.getLive_id());
            }

            @Override
            public void deleteLive(int position) {
                ZBListModel zbListModel=hotLiveList.get(position);
                // The id is kept in a field because the dialog listener, built only once, reads it
                // later when OK is pressed.
                live_idDetele=zbListModel.getLive_id();
                showDeleteDialog();
            }

            @Override
            public void onClickItemView(int position) {
                ZBListModel zbListModel= hotLiveList.get(position);
                int status=zbListModel.getStatus();
                String video_url=zbListModel.getVideo_url();
                // Playback opens only for status 3 with a non-empty video URL. Taps on rows with
                // any other status do nothing.
                if(status==3 && !TextUtils.isEmpty(video_url)){
                    Intent intent = new Intent(MyLiveRoomActivity.this,SimplePlayerActivity.class);
                    intent.putExtra("video_url",video_url);//传入播放地址
                    intent.putExtra("userType",1);//传入用户类型
                    intent.putExtra("live_id",zbListModel.getLive_id());//传入live_id
                    startActivity(intent);//调用播放器
                }
            }
        });
        LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper();
        linearLayoutHelper.setBgColor(getResources().getColor(R.color.white));
        emptyDataAdapter=new EmptyDataAdapter(this,linearLayoutHelper,6);
        // The placeholder's own retry action mirrors pull-to-refresh: it reloads from page 1 and
        // replaces the list.
        emptyDataAdapter.setOnRefreshListener(new EmptyDataAdapter.onRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                doAction(false);
            }
        });
        // The order added decides the order on screen, so the placeholder sits below the live-show
        // rows.
        adapterList.add(adapter);
        adapterList.add(emptyDataAdapter);
        delegateAdapter.setAdapters(adapterList);
        // mRefreshLayout is already assigned before initAdapter runs, so this block always
        // executes and starts the screen with no more data. Later responses decide through
        // setEnableLoadMore (and clear the no-more-data state when a full page comes).
        if(mRefreshLayout!=null){
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setNoMoreData(true);
        }
    }

    private void showDeleteDialog() {
        // The dialog and its listener are created once and reused. Because onOk calls delete(),
        // which reads live_idDetele, the most recently chosen row is the one deleted.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle(SHTApp.getForeign("删除直播"));
            interactiveDialog.setSummary(SHTApp.getForeign("确定删除该直播吗？"));
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    interactiveDialog.dismiss();
                    // The progress indicator opens before the request is queued. delete's response
                    // and error handlers both dismiss it.
                    showProgressDialog(SHTApp.getForeign("删除中..."));
                    delete();
                }

                @Override
                public void onCancel() {
                    interactiveDialog.dismiss();
                }
            });
        }
        // Guards against calling show on a dialog that is already visible.
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }

    private void delete() {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.del_my_live_show(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel2 baseModel2= SHTApp.gson.fromJson(response,BaseModel2.class);
                if(baseModel2!=null){
                    // Uses the same success test as the list request: errorCode 0 plus the exact
                    // message "success".
                    if(baseModel2.getErrorCode()==0 && baseModel2.getErrorMsg().equals("success")){
                        Toast.makeText(MyLiveRoomActivity.this, SHTApp.getForeign("删除成功"), Toast.LENGTH_SHORT).show();
                        // Reloads through the refresh listener from page 1, so the deleted row
                        // drops out of the rebuilt list.
                        mRefreshLayout.autoRefresh();
                    }else{
                        Toast.makeText(MyLiveRoomActivity.this, baseModel2.getErrorMsg(), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the progress indicator closes. No message is shown and
                // the list is left as it was.
                hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("Device-Id",SHTApp.deviceUuid);
                if(!TextUtils.isEmpty(SHTApp.ticket)){
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type","2");
                map.put("now_lang",SHTApp.now_lang_value);
                map.put("now_city",SHTApp.area_id);
                // Sends the id stored by deleteLive, alongside the same session fields the list
                // request uses.
                map.put("live_id",live_idDetele);
                map.put("app_version",SHTApp.versionCode+"");
                return map;
            }
        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.tv_add_bb:
                startActivity(new Intent(this,AddPreciousActivity.class));
                break;
        }
    }

    /**
     * The boolean only sets whether the user can cancel the indicator. The one-argument overload
     * passes true.
     */
    public void showProgressDialog(String message, boolean isSetContentView) {
        if (dialog==null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(isSetContentView);
        dialog.show();
    }

    /**
     * Changes the text of an indicator that may already be showing, without showing or hiding it.
     */
    public void updateProgressContent(String content) {
        if (dialog!=null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message,true);
    }

    public void hideProgressDialog() {
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, passing this class to AppManager when the
        // activity is destroyed.
        AppManager.getAppManager().finishActivity(MyLiveRoomActivity.class);
    }
}
