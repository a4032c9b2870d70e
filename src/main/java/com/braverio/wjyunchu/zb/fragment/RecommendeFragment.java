/*
 * Shows a recommended live-show feed in a pull-to-refresh list built from a vlayout
 * DelegateAdapter with three sections: an optional banner, an empty-state block, and a staggered
 * list of live shows that switches between one and two columns. Pull-to-refresh and load-more both
 * call doAction, which sends a Volley form request and, on reply, refills the shared bannerList
 * and hotLiveList and notifies the adapters. The sub-adapters are attached to the RecyclerView
 * only on the first successful reply. mHandler runs the column switch shortly after a scroll to
 * top, and marks the first load as done so that onResume refreshes again.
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
import com.android.volley.AuthFailureError;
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

//推荐
public class RecommendeFragment extends ZBLazyFragment {
    private UserStore userStore;
    private static final String TAG = "RecommendeFragment";
    /**
     * Page number sent with each request: refresh resets it to 1, load-more raises it before
     * sending, and a failed load-more lowers it again so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Message 1 toggles the live list's column count and saves the choice. Message 2 sets
     * isLoadCompleted, which onResume checks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //切换模式
                    if (staggeredGridLayoutHelper.getLane() == 1) {
                        staggeredGridLayoutHelper.setLane(2);
                        ZBConstant.SWITCHMODE = "GRIDLAYOUT";
                    } else {
                        staggeredGridLayoutHelper.setLane(1);
                        ZBConstant.SWITCHMODE = "LINEARLAYOUT";
                    }
                    userStore.putString("switchmode", ZBConstant.SWITCHMODE);
                    userStore.commit();
                    // The helper's lane count changed, so the list items are notified to be laid
                    // out again in the new column count.
                    liveHotListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    isLoadCompleted = true;
                    break;
            }
        }
    };
    private List<ZBBannerModel> bannerList;
    /**
     * Kept as an ArrayList because the click listener passes it whole as a parcelable list extra
     * to the watch screen.
     */
    private ArrayList<ZBHotLiveListModel> hotLiveList;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private RecyclerView mRecyClerview;
    private LiveHotBannerAdapter liveHotBannerAdapter;
    private LiveHotListAdapter liveHotListAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private EmptyDataAdapter emptyDataAdapter;
    private StaggeredGridLayoutHelper staggeredGridLayoutHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.zb_fragment_recommended, null);
        mRecyClerview = inflate.findViewById(R.id.recyclerView);
        layoutManager = new VirtualLayoutManager(getActivity());
        mRecyClerview.setLayoutManager(layoutManager);
        mRefreshLayout = inflate.findViewById(R.id.refreshLayout);
        // Each fragment has its own view pool, and view type 0 keeps at most 3 recycled views.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyClerview.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 3);
        //设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // initAdapter uses mRefreshLayout, so it must run after the views above are found.
        initAdapter();
        return inflate;
    }

    /**
     * Set only when smoothMoveToPosition has to scroll to a target below the last visible item.
     */
    private int mToPosition;
    private boolean mShouldScroll;
    //需要移动到指定位置的RecyclerView和需要定位到的position
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int toPosition) {
        //第一个可见的ViewPosition
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        //最后一个可见的positon
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Example: first visible 4, last 9. Target 0 uses smoothScrollToPosition. Target 6 gives
        // movePosition 2, so the list scrolls by the third child's top offset, which brings it to
        // the top edge.
        if (toPosition < firstItem) {
            //如果跳转位置firstItem 之前(滑出屏幕的情况)，就smoothScrollToPosition可以直接跳转，
            mRecyclerView.smoothScrollToPosition(toPosition);
        } else if (toPosition <= lastItem) {
            //如果要跳转的位置在firstItem 和lastItem之间(显示在当前屏幕)，那么跳转到对应的位置smoothScrollBy即可
            int movePosition = toPosition - firstItem;
            // Guards getChildAt so an offset outside the attached children is never read.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                //手动实现滑动到某项置顶
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            //如果要跳转的位置在lastItem 之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            mRecyclerView.smoothScrollToPosition(toPosition);
            mToPosition = toPosition;
            mShouldScroll = true;
        }
    }
    public void switchPage() {

        smoothMoveToPosition(mRecyClerview, 0);

        // The column switch is posted 300 ms after the scroll starts instead of running at once.
        mHandler.sendEmptyMessageDelayed(1, 300);
    }

    private void initAdapter() {
        bannerList = new ArrayList<>();
        hotLiveList = new ArrayList<>();
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        liveHotBannerAdapter = new LiveHotBannerAdapter(getActivity(), layoutHelper, bannerList);
        userStore = new UserStore(getActivity());
        // A missing or empty value, or anything other than "GRIDLAYOUT", gives one column.
        String switchmode = userStore.getString("switchmode", null);
        if (TextUtils.isEmpty(switchmode)) {
            staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(1, 10);
        } else {
            if (TextUtils.equals(switchmode, "GRIDLAYOUT")) {
                staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, 10);
            } else {
                staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(1, 10);
            }
        }

        // Margins are given as left, top, right, bottom, and the gaps below set the space between
        // columns and rows.
        staggeredGridLayoutHelper.setMargin(15, 15, 15, 5);
        staggeredGridLayoutHelper.setHGap(15);
        staggeredGridLayoutHelper.setVGap(20);
        liveHotListAdapter = new LiveHotListAdapter(getActivity(), staggeredGridLayoutHelper, hotLiveList);
        liveHotListAdapter.setMonLiveClickListener(new LiveHotListAdapter.onLiveClickListener() {
            @Override
            public void onLiveClickListener(int postion, ZBHotLiveListModel zbHotLiveListModel) {
                // Without a ticket the user is sent to login. Otherwise the watch screen gets the
                // tapped position, the full loaded list and the current page.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginActivity);

                } else {
                    Intent intent = new Intent(getActivity(), WatchLiveActivity.class);
                    intent.putExtra("postion", postion);
                    intent.putParcelableArrayListExtra("list", hotLiveList);
                    intent.putExtra("page", page);
                    startActivity(intent);
                }

            }
        });


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts again from the first page.
                page = 1;
                doAction(false);
            }
        });


        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request so that getParams sends the new value. The
                // error listener undoes this.
                page = page + 1;
                doAction(true);

            }
        });


        LinearLayoutHelper layoutHelper1 = new LinearLayoutHelper();
        layoutHelper1.setBgColor(getResources().getColor(R.color.white));
        emptyDataAdapter = new EmptyDataAdapter(getActivity(), layoutHelper1, 6);
        // Tapping refresh in the empty state goes through autoRefresh, which leads to the same
        // onRefresh path as a pull.
        emptyDataAdapter.setOnRefreshListener(new EmptyDataAdapter.onRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.autoRefresh();
            }
        });
        // This first autoRefresh loads page 1 through onRefresh. lazyLoad below stays empty.
        mRefreshLayout.autoRefresh();//第一次进入触发自动刷新

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoadCompleted is only set by message 2, which a reply posts. So returning to this
        // screen after a first load reloads from page 1.
        if (isLoadCompleted) {
            if (mRefreshLayout != null)
                mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Sub-adapter order for the DelegateAdapter, filled once. isFirstAdapter keeps it from being
     * filled again.
     */
    List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    private boolean isFirstAdapter = false;

    private void doAction(boolean isLoadMore) {
        // Drops any pending request with this tag, so a refresh and a load-more never both
        // deliver.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.show_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The load is marked complete 1600 ms after a reply, whatever its content.
                mHandler.sendEmptyMessageDelayed(2, 1600);
                ZBRecommendContentModel zbRecommendContentModel;
                try {
                    zbRecommendContentModel = SHTApp.gson.fromJson(response, ZBRecommendContentModel.class);
                } catch (RuntimeException e) {
                    zbRecommendContentModel = null;
                }
                // Gson returns null for an empty body. Only the indicators are ended in that case.
                if (null == zbRecommendContentModel) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                // A reply counts as a success only with code 0 and the message "success". Anything
                // else just stops the indicators below.
                if (zbRecommendContentModel.getErrorCode() == 0 && zbRecommendContentModel.getErrorMsg().equals("success")) {
                    ZBRecommendResultModel result = zbRecommendContentModel.getResult();
                    // When result is null, load-more is turned off and the empty state is shown.
                    // The existing lists are left as they were.
                    if (result == null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.setEnableLoadMore(false);
                        //如果数据为空，展示空布局，
                        emptyDataAdapter.setIsEmty(true);
                        emptyDataAdapter.notifyDataSetChanged();
                        return;
                    }
                    bannerList.clear();
                    // Banners are replaced on every successful reply, both on refresh and on
                    // load-more.
                    bannerList.addAll(result.getSlider());
                    // On the first successful reply the order is fixed as banner, empty state,
                    // then live list. The banner section is included only if that reply has
                    // slides.
                    if (!isFirstAdapter) {
                        isFirstAdapter = true;
                        if (bannerList.size() != 0) {
                            adapters.add(liveHotBannerAdapter);
                        }
                        adapters.add(emptyDataAdapter);
                        adapters.add(liveHotListAdapter);
                        delegateAdapter.setAdapters(adapters);
                        mRecyClerview.setAdapter(delegateAdapter);
                    }

                    if (bannerList.size() != 0)
                        liveHotBannerAdapter.notifyDataSetChanged();

                    List<ZBHotLiveListModel> live_show_list = result.getLive_show_list();
                    // A full page of 10 or more shows may have a next page. For example, 7 shows
                    // turns load-more off.
                    if (live_show_list != null && live_show_list.size() >= 10) {
                        mRefreshLayout.setEnableLoadMore(true);
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                    // Load-more keeps the current items and appends to them. A refresh clears the
                    // list first and shows the empty state when no shows came back.
                    if (isLoadMore) {
                        emptyDataAdapter.setIsEmty(false);
                        emptyDataAdapter.notifyDataSetChanged();
                    } else {
                        hotLiveList.clear();
                        //如果数据为空，展示空布局，
                        if (live_show_list != null && live_show_list.size() > 0) {
                            emptyDataAdapter.setIsEmty(false);
                            emptyDataAdapter.notifyDataSetChanged();
                        } else {
                            emptyDataAdapter.setIsEmty(true);
                            emptyDataAdapter.notifyDataSetChanged();
                        }

                    }
                    // The indicators are stopped before the new items are appended and the list is
                    // notified.
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    if (live_show_list != null) {
                        hotLiveList.addAll(live_show_list);
                    }
                    liveHotListAdapter.notifyDataSetChanged();

                } else {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failure the load is marked complete sooner, after 600 ms.
                mHandler.sendEmptyMessageDelayed(2, 600);
                if (isLoadMore) {
                    page = page - 1;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("page", page + "");
                params.put("type", "1");
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        // This tag lets cancelAll at the start of doAction find the request.
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }
}
