/*
 * Shows a paged feed of short videos made of a banner section, an empty-state section and a
 * staggered list that shows one or two columns; the column mode is kept in UserStore under
 * "switchmode" and in ZBConstant.SWITCHMODE. Every load goes through doAction, which posts the
 * current page number with Volley. Pull-to-refresh resets page to 1 and replaces the list,
 * load-more increments page and appends, and a failed load-more rolls page back. The sections are
 * attached to the DelegateAdapter only on the first successful response, so the banner section
 * exists only if that response had slider items. switchPage scrolls to the top and then flips the
 * column mode through the handler.
 */
package com.braverio.wjyunchu.zb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.VideoListScrollActivity;
import com.braverio.wjyunchu.zb.adapter.EmptyDataAdapter;
import com.braverio.wjyunchu.zb.adapter.LiveHotBannerAdapter;
import com.braverio.wjyunchu.zb.adapter.SVItemAdapter;
import com.braverio.wjyunchu.zb.model.SVItemModel;
import com.braverio.wjyunchu.zb.model.ShortVideoContentModel;
import com.braverio.wjyunchu.zb.model.ShortVideoResultModel;
import com.braverio.wjyunchu.zb.model.ZBBannerModel;
import com.braverio.wjyunchu.zb.util.ZBConstant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShortVedioFragment extends ZBLazyFragment {

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private LiveHotBannerAdapter liveHotBannerAdapter;
    private SVItemAdapter liveHotListAdapter;
    private RecyclerView mRecyClerview;
    private UserStore userStore;
    private List<ZBBannerModel> bannerList;
    private List<SVItemModel> hotLiveList;
    private int page=1;
    private StaggeredGridLayoutHelper staggeredGridLayoutHelper;
    private SmartRefreshLayout mRefreshLayout;
    private EmptyDataAdapter emptyDataAdapter;
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * Message 1 toggles the lanes between 1 and 2, updates the shared ZBConstant.SWITCHMODE,
     * persists it and redraws the list. Message 2 sets isLoadCompleted so ZBLazyFragment stops
     * calling lazyLoad on later visibility changes.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(staggeredGridLayoutHelper.getLane()==1){
                        staggeredGridLayoutHelper.setLane(2);
                        ZBConstant.SWITCHMODE="GRIDLAYOUT";
                    }else{
                        staggeredGridLayoutHelper.setLane(1);
                        ZBConstant.SWITCHMODE="LINEARLAYOUT";
                    }
                    userStore.putString("switchmode",ZBConstant.SWITCHMODE);
                    userStore.commit();
                    liveHotListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    isLoadCompleted=true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The order of this list is the vertical order of the sections: banner, empty view, video
     * list.
     */
    List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    /**
     * Tag put on every request so doAction can cancel the one still pending before sending a new
     * one.
     */
    private final String TAG=getClass().toString();
    /**
     * Guards the one-time assembly of the sections in onResponse.
     */
    private boolean isFirstAdapter=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.zb_fragment_recommended,null);
        mRecyClerview= (RecyclerView) view.findViewById(R.id.recyclerView);
        //创建VirtualLayoutManager对象
        layoutManager = new VirtualLayoutManager(getActivity());
        //设置recyclerview的布局管理器
        mRecyClerview.setLayoutManager(layoutManager);
        mRefreshLayout =  view.findViewById(R.id.refreshLayout);

        //设置组件复用回收池
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyClerview.setRecycledViewPool(viewPool);
        // Caps recycled views of view type 0 at three.
        viewPool.setMaxRecycledViews(0, 3);

        delegateAdapter = new DelegateAdapter(layoutManager,true);

        // initAdapter registers listeners on mRefreshLayout, so it must run after the refresh
        // layout is found above.
        initAdapter();
        // The DelegateAdapter has no sections yet; doAction adds them after the first successful
        // response.
        mRecyClerview.setAdapter(delegateAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Picks a scroll strategy from where the target sits relative to the visible children. With
     * items 4 to 9 on screen and position 6, movePosition is 2 and the list scrolls by the third
     * child's top, so item 6 lands at the top. A target above or below the visible range is
     * brought into view with smoothScrollToPosition; for a target below, the target and a flag are
     * also recorded.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        if(position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见项之后，且在最后一个可见项之前
            int movePosition = position - firstItem;
            if(movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll=true;
        }

    }

    /**
     * The 300 ms delay lets the scroll to the top start before message 1 changes the lane count.
     */
    public void switchPage(){
        smoothMoveToPosition(mRecyClerview,0);
        mHandler.sendEmptyMessageDelayed(1,300);

    }

    private void initAdapter() {
        bannerList=new ArrayList<>();
        hotLiveList=new ArrayList<>();

        liveHotBannerAdapter=new LiveHotBannerAdapter(getActivity(),new LinearLayoutHelper(),bannerList);

        userStore=new UserStore(getActivity());
        String mode=userStore.getString("switchmode",null);
        if(TextUtils.isEmpty(mode)){
            // An empty saved mode, or any value other than "GRIDLAYOUT", gives a single lane. The
            // constructor's second argument is the gap, and the setHGap and setVGap calls below
            // set the gaps again.
            staggeredGridLayoutHelper=new StaggeredGridLayoutHelper(1,10);
        }else{
            if(TextUtils.equals(mode,"GRIDLAYOUT"))
                staggeredGridLayoutHelper=new StaggeredGridLayoutHelper(2,10);
            else
                staggeredGridLayoutHelper=new StaggeredGridLayoutHelper(1,10);

        }
        staggeredGridLayoutHelper.setMargin(15,15,15,5);
        staggeredGridLayoutHelper.setHGap(15);//主要是控制间距
        staggeredGridLayoutHelper.setVGap(20);
        liveHotListAdapter=new SVItemAdapter(getActivity(),staggeredGridLayoutHelper,hotLiveList);
        // Logged-out users, meaning an empty SHTApp.ticket, are sent to LoginActivity. Otherwise
        // the item's video_id is passed to VideoListScrollActivity.
        liveHotListAdapter.setMonLiveClickListener(new SVItemAdapter.onLiveClickListener() {
            @Override
            public void onLiveClickListener(int position, SVItemModel svItemModel) {
                //监听短视频item点击事件
                if(TextUtils.isEmpty(SHTApp.ticket)){
                    //未登录
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    //已登录
                    Intent intent=new Intent(getActivity(),VideoListScrollActivity.class);
                    intent.putExtra("video_id",svItemModel.getVideo_id());
                    startActivity(intent);
                }

            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, and doAction(false) replaces the
                // list.
                page=1;
                doAction(false);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request so getParams sends it. Failure paths
                // in doAction decrement it again.
                page=page+1;
                doAction(true);
            }
        });


        LinearLayoutHelper linearLayoutHelper=new LinearLayoutHelper();
        linearLayoutHelper.setBgColor(getResources().getColor(R.color.white));
        emptyDataAdapter=new EmptyDataAdapter(getActivity(),linearLayoutHelper,6);
        // The empty view's retry goes through autoRefresh, so it takes the same page-reset path as
        // pull-to-refresh.
        emptyDataAdapter.setOnRefreshListener(new EmptyDataAdapter.onRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.autoRefresh();
            }
        });

    }


    @Override
    protected void lazyLoad() {
        // autoRefresh shows the refresh header and ends in onRefresh, which resets page to 1.
        // Without the layout, doAction is called directly.
        if(mRefreshLayout!=null){
            mRefreshLayout.autoRefresh();
        }else{
            doAction(false);
        }

    }

    private void doAction(final boolean isLoadMore){
        // Cancelling by tag drops a stale refresh or load-more, so only the latest request's
        // response updates the lists.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlUtil.video_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Any response, even a failed one, marks loading complete, so a later visibility
                // change does not reload.
                isLoadCompleted=true;
                ShortVideoContentModel shortVideoContentModel=SHTApp.gson.fromJson(s,ShortVideoContentModel.class);
                if(shortVideoContentModel!=null){
                    // A response counts as successful only with errorCode 0 and errorMsg
                    // "success". Any other combination takes the page rollback below.
                    if (shortVideoContentModel.getErrorCode() == 0 && shortVideoContentModel.getErrorMsg().equals("success")) {
                        ShortVideoResultModel shortVideoResultModel=shortVideoContentModel.getResult();
                        if(shortVideoResultModel!=null){
                            // The banner list is replaced on every successful response, including
                            // load-more pages.
                            bannerList.clear();
                            bannerList.addAll(shortVideoResultModel.getSlider());
                            if(!isFirstAdapter){
                                isFirstAdapter=true;
                                // The banner section is added only if this first response had
                                // slider items. Later banner data still fills bannerList, but no
                                // section shows it.
                                if(bannerList.size()!=0)
                                    adapters.add(liveHotBannerAdapter);
                                adapters.add(emptyDataAdapter);
                                adapters.add(liveHotListAdapter);
                                delegateAdapter.setAdapters(adapters);
                                mRecyClerview.setAdapter(delegateAdapter);
                            }
                            liveHotBannerAdapter.notifyDataSetChanged();

                            List<SVItemModel> svItemModels=shortVideoResultModel.getLive_video_list();
                            // A page of 10 or more items is treated as full and keeps load-more
                            // on. Seven items, for example, turn it off as the last page.
                            if (svItemModels != null&&svItemModels.size()>=10) {
                                mRefreshLayout.setEnableLoadMore(true);
                            } else {
                                mRefreshLayout.setEnableLoadMore(false);
                            }

                            // Load-more keeps existing items and appends. A refresh clears
                            // hotLiveList first and shows the empty view when no items came back.
                            if(isLoadMore){
                                emptyDataAdapter.setIsEmty(false);
                                emptyDataAdapter.notifyDataSetChanged();
                            }else{
                                hotLiveList.clear();
                                if (svItemModels != null&&svItemModels.size()>0) {
                                    emptyDataAdapter.setIsEmty(false);
                                    emptyDataAdapter.notifyDataSetChanged();
                                } else {
                                    emptyDataAdapter.setIsEmty(true);
                                    emptyDataAdapter.notifyDataSetChanged();

                                }

                            }
                            // Both finish calls run because either a refresh or a load-more may be
                            // in progress.
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            if (svItemModels != null)
                                hotLiveList.addAll(svItemModels);
                            liveHotListAdapter.notifyDataSetChanged();

                        }else{
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setEnableLoadMore(false);
                            emptyDataAdapter.setIsEmty(true);
                            emptyDataAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again. For example, if page 3 fails, page goes back to 2 and
                        // the next attempt sends 3.
                        if(isLoadMore)
                            page=page-1;
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                }else{
                    if(isLoadMore)
                        page=page-1;
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isLoadMore)
                    page=page-1;
                // After 600 ms, message 2 marks loading complete even though the request failed.
                mHandler.sendEmptyMessageDelayed(2,600);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("Device-Id",SHTApp.deviceUuid);
                if(!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket",SHTApp.ticket);
                map.put("app_type","2");
                map.put("now_lang",SHTApp.now_lang_value);
                map.put("now_city",SHTApp.area_id);
                map.put("page",page+"");
                map.put("type","2");
                map.put("app_version",SHTApp.versionCode+"");
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);

    }

}
