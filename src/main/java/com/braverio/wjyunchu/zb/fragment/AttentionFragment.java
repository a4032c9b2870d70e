/*
 * Lists live rooms in a vlayout RecyclerView built from three stacked adapters: banners, an
 * empty-state placeholder, and a one- or two-lane staggered grid. Data comes from one paged POST
 * in doAction, sent with type "2". A pull refresh resets page to 1 and replaces the list;
 * load-more raises page and appends; a failed load-more steps page back. The response path sets
 * isLoadCompleted, which onResume checks before auto-refreshing. The lane count is toggled through
 * the handler, stored in ZBConstant.SWITCHMODE and in UserStore under "switchmode", and read back
 * whenever the adapters are built.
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
import com.braverio.wjyunchu.zb.WatchLiveActivity;
import com.braverio.wjyunchu.zb.adapter.EmptyDataAdapter;
import com.braverio.wjyunchu.zb.adapter.LiveHotBannerAdapter;
import com.braverio.wjyunchu.zb.adapter.LiveHotListAdapter;
import com.braverio.wjyunchu.zb.model.ZBBannerModel;
import com.braverio.wjyunchu.zb.model.ZBHotLiveListModel;
import com.braverio.wjyunchu.zb.model.ZBRecommendContentModel;
import com.braverio.wjyunchu.zb.model.ZBRecommendResultModel;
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

public class AttentionFragment extends ZBLazyFragment {
    private static final String TAG = "AttentionFragment";

    private VirtualLayoutManager layoutManager;
    private RecyclerView mRecyClerview; //recyclerview
    private DelegateAdapter delegateAdapter;
    private LiveHotBannerAdapter liveHotBannerAdapter;
    private EmptyDataAdapter emptyDataAdapter;
    private LiveHotListAdapter liveHotListAdapter;
    private StaggeredGridLayoutHelper staggeredGridLayoutHelper;
    private UserStore              userStore;
    /**
     * Page number sent to the server. It starts at 1, is reset by refresh, raised before a
     * load-more request, and restored if that request fails.
     */
    private int page             = 1;

    private List<ZBBannerModel>                bannerList;
    private List<ZBHotLiveListModel>           hotLiveList;
    private SmartRefreshLayout mRefreshLayout; //刷新加载控件


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zb_fragment_recommended, null);
        mRecyClerview = view.findViewById(R.id.recyclerView);
        layoutManager = new VirtualLayoutManager(getActivity());
        mRecyClerview.setLayoutManager(layoutManager);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyClerview.setRecycledViewPool(viewPool);
        // Keeps at most three recycled views of view type 0 in this pool.
        viewPool.setMaxRecycledViews(0, 3);

        //第二个参数是否支持独立运行主要看你某一个ViewType的View是否独立于其他VIewType的View的，没有联系就是独立的，否则是非独立的
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // Must follow the lookup of mRefreshLayout, because initAdapter attaches the refresh and
        // load-more listeners to it without a null check.
        initAdapter();

        mRecyClerview.setAdapter(delegateAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on return only once a response has arrived, so the very first load is left to
        // lazyLoad.
        if (isLoadCompleted) {
            if (null != mRefreshLayout) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Record the target when it lies beyond the last visible item; smoothMoveToPosition sets them
     * only in that case.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * 滑动到指定位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // Example: with items 4 to 9 visible, position 2 scrolls directly, position 6 scrolls by
        // the top of child 2 so item 6 lands at the top, and position 12 scrolls until it comes
        // into view.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Keeps getChildAt within the currently attached children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Message 1 flips the grid between one and two lanes and saves the choice; message 2 marks
     * loading as complete.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (staggeredGridLayoutHelper.getLane() == 1) {
                        staggeredGridLayoutHelper.setLane(2);

                        ZBConstant.SWITCHMODE = "GRIDLAYOUT";
                    } else {
                        staggeredGridLayoutHelper.setLane(1);

                        ZBConstant.SWITCHMODE = "LINEARLAYOUT";
                    }
                    // Committed so that initAdapter restores the same layout the next time it
                    // runs.
                    userStore.putString("switchmode", ZBConstant.SWITCHMODE);
                    userStore.commit();
                    // Rebinds the list items so they lay out with the new lane count.
                    liveHotListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    isLoadCompleted = true;
                    break;
            }
        }
    };

    public void switchPage() {
        smoothMoveToPosition(mRecyClerview, 0);
        // The lane switch runs 300 ms later, after the scroll toward the top has started.
        mHandler.sendEmptyMessageDelayed(1, 300);

    }


    private void initAdapter() {
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        bannerList = new ArrayList<>();
        hotLiveList = new ArrayList<>();


        liveHotBannerAdapter = new LiveHotBannerAdapter(getActivity(), new LinearLayoutHelper(), bannerList);

        userStore = new UserStore(getActivity());
        //获取之前用户设置的布局样式，默认为布局样式为单排
        String switchMode = userStore.getString("switchmode", null);
        // Only the stored value GRIDLAYOUT gives two lanes; no value or any other value gives one.
        // The second constructor argument is the initial gap, which setHGap and setVGap below
        // replace.
        if (TextUtils.isEmpty(switchMode)) {
            staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(1, 10);
        } else {
            if (TextUtils.equals(switchMode, "GRIDLAYOUT")) {
                staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, 10);
            } else {
                staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(1, 10);
            }
        }

        staggeredGridLayoutHelper.setMargin(15, 15, 15, 5);
        //设置item水平间距
        staggeredGridLayoutHelper.setHGap(15);
        //设置item垂直间距
        staggeredGridLayoutHelper.setVGap(20);


        liveHotListAdapter = new LiveHotListAdapter(getActivity(), staggeredGridLayoutHelper, hotLiveList);
        liveHotListAdapter.setMonLiveClickListener(new LiveHotListAdapter.onLiveClickListener() {
            @Override
            public void onLiveClickListener(int position, ZBHotLiveListModel model) {
                // Without a login ticket the user is sent to LoginActivity and the room is not
                // opened.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                    return;
                }

                Intent intent = new Intent(getActivity(), WatchLiveActivity.class);
                intent.putExtra("postion", position);
                // The cast holds because initAdapter creates hotLiveList as an ArrayList.
                intent.putParcelableArrayListExtra("list", (ArrayList<ZBHotLiveListModel>) hotLiveList);
                // The pages loaded so far, and the followed list's type for the room's own paging.
                intent.putExtra("page", page);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1. doAction(false) clears the list when the
                // response arrives.
                page = 1;
                doAction(false);

            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Page is raised before the request so that getParams sends the next page number.
                page++;
                doAction(true);


            }
        });

        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setBgColor(getResources().getColor(R.color.white));
        emptyDataAdapter = new EmptyDataAdapter(getActivity(), helper, 6);

        emptyDataAdapter.setOnRefreshListener(new EmptyDataAdapter.onRefreshListener() {
            @Override
            public void onRefresh() {
                // The placeholder's retry goes through the same refresh path as a pull gesture.
                mRefreshLayout.autoRefresh();
            }
        });

        // The order of adding sets the vertical order of the sections: banners, placeholder, then
        // rooms.
        adapters.add(liveHotBannerAdapter);
        adapters.add(emptyDataAdapter);
        adapters.add(liveHotListAdapter);

        //adapter添加到代理器中
        delegateAdapter.setAdapters(adapters);
        
        if (null != mRefreshLayout) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            // Load-more stays off until a response carries a full page of at least ten rooms.
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    protected void lazyLoad() {
        doAction(false);
    }

    private void doAction(boolean isLoadMore) {

        // Cancels any request still queued under this tag, so an older page cannot land after a
        // newer one.
        SHTApp.getHttpQueue().cancelAll(TAG);


        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.show_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // isLoadCompleted is set here at once and again by message 2 after 600 ms.
                isLoadCompleted = true;
                mHandler.sendEmptyMessageDelayed(2,600);

                ZBRecommendContentModel model = SHTApp.gson.fromJson(response, ZBRecommendContentModel.class);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Gson returns null for an empty body; in that case only the indicators are
                // stopped.
                if (model == null) {
                    return;
                }

                // Nothing changes unless the error code is 0 and the message is exactly "success".
                if (model.getErrorCode() == 0) {
                    if (model.getErrorMsg().equals("success")) {
                        ZBRecommendResultModel result = model.getResult();
                        if (null != result) {
                            // Banners are replaced on every successful response, including
                            // load-more responses.
                            bannerList.clear();
                            bannerList.addAll(result.getSlider());
                            liveHotBannerAdapter.notifyDataSetChanged();

                            List<ZBHotLiveListModel> live_list = result.getLive_show_list();
                            // Ten or more rooms means another page may exist; a page of 7, for
                            // example, turns load-more off.
                            if (null != live_list && live_list.size() >= 10) {
                                mRefreshLayout.setEnableLoadMore(true);
                            } else {
                                mRefreshLayout.setEnableLoadMore(false);
                            }


                            // Load-more keeps the current rooms and hides the placeholder. A
                            // refresh clears them first and shows the placeholder only when the
                            // new page is empty.
                            if (isLoadMore) {
                                emptyDataAdapter.setIsEmty(false);
                                emptyDataAdapter.notifyDataSetChanged();
                            } else {
                                hotLiveList.clear();
                                if (null != live_list && live_list.size() > 0) {
                                    emptyDataAdapter.setIsEmty(false);
                                    emptyDataAdapter.notifyDataSetChanged();
                                } else {
                                    emptyDataAdapter.setIsEmty(true);
                                    emptyDataAdapter.notifyDataSetChanged();
                                }
                            }

                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();

                            if (null != live_list) {
                                // Appends after the clear above, so a refresh leaves only the new
                                // page in the list.
                                hotLiveList.addAll(live_list);
                            }
                            liveHotListAdapter.notifyDataSetChanged();

                        } else {
                            // With no result, load-more is turned off and the placeholder shown,
                            // but rooms already listed stay in place.
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();

                            mRefreshLayout.setEnableLoadMore(false);
                            emptyDataAdapter.setIsEmty(true);
                            emptyDataAdapter.notifyDataSetChanged();

                        }
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.sendEmptyMessageDelayed(2,600);
                if (isLoadMore) {
                    // Example: a failed request for page 3 restores page to 2, so the next
                    // load-more asks for page 3 again.
                    page--;
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // POST form fields. The ticket is only sent when logged in, and type "2" matches
                // the value passed to WatchLiveActivity.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("page", page + "");
                params.put("type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };

        // The tag lets cancelAll at the start of the next doAction drop this request.
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);

    }
}
