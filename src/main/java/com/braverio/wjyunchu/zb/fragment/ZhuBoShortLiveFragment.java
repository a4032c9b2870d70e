/*
 * onCreateView builds a two-column staggered grid inside a SmartRefreshLayout and sends the first
 * request. Pull-to-refresh sets page back to 1, load-more advances it, and doAction posts to
 * video_list. The reply either replaces or extends the videos list that SVItemAdapter draws.
 * Load-more is enabled only when a full page of 10 arrives. page is shared by the listeners,
 * getParams and the failure paths, which step it back when a load-more fails. Each doAction first
 * cancels earlier requests tagged TAG, and onDestroyView cancels them and clears mRefreshLayout so
 * late replies are ignored.
 */
package com.braverio.wjyunchu.zb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.VideoListScrollActivity;
import com.braverio.wjyunchu.zb.adapter.SVItemAdapter;
import com.braverio.wjyunchu.zb.model.SVItemModel;
import com.braverio.wjyunchu.zb.model.ShortVideoContentModel;
import com.braverio.wjyunchu.zb.model.ShortVideoResultModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The author page's short-video tab: the author's short videos (the short-video list of one
 * author: author_id, or the author of the live "user_id" when no author is known yet), two to a
 * row, paged 10 at a time; a tap opens the video feed at that video.
 */
public class ZhuBoShortLiveFragment extends Fragment {

    /**
     * Volley tag on every request this class sends; cancelAll with it reaches requests of any
     * instance.
     */
    private static final String TAG = "ZhuBoShortLiveFragment";

    /**
     * Read from the "user_id" argument and sent only when author_id is empty.
     */
    private String live_id;
    /**
     * May be set through setAuthor_id before the view exists; onCreateView then keeps that value
     * instead of the argument.
     */
    private String author_id;
    /**
     * 1-based page number, read by getParams when Volley builds the request body.
     */
    private int page = 1;
    /**
     * Shared with SVItemAdapter by reference, so clearing or adding here changes the grid after
     * notifyDataSetChanged.
     */
    private final List<SVItemModel> videos = new ArrayList<>();
    private SVItemAdapter adapter;
    /**
     * Null before onCreateView and after onDestroyView; refreshPage and the reply handler use it
     * as the sign that the view exists.
     */
    private SmartRefreshLayout mRefreshLayout;

    public static ZhuBoShortLiveFragment newInstance(String user_id, String author_id) {
        ZhuBoShortLiveFragment f = new ZhuBoShortLiveFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        args.putString("author_id", author_id);
        f.setArguments(args);
        return f;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    /** Reloads the first page for the current author. */
    public void refreshPage() {
        page = 1;
        // Before the view exists only page is reset; onCreateView's own first load then asks for
        // page 1.
        if (mRefreshLayout != null) {
            doAction(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            live_id = args.getString("user_id");
            // Keeps an author_id set through setAuthor_id before the view was created.
            if (TextUtils.isEmpty(author_id)) {
                author_id = args.getString("author_id");
            }
        }
        View view = inflater.inflate(R.layout.zb_fragment_recommended, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        StaggeredGridLayoutHelper helper = new StaggeredGridLayoutHelper(2, 10);
        helper.setMargin(15, 15, 15, 5);
        helper.setHGap(15);
        helper.setVGap(20);
        adapter = new SVItemAdapter(getActivity(), helper, videos);
        adapter.setMonLiveClickListener(new SVItemAdapter.onLiveClickListener() {
            @Override
            public void onLiveClickListener(int index, SVItemModel model) {
                Intent intent = new Intent(getActivity(), VideoListScrollActivity.class);
                intent.putExtra("video_id", model.getVideo_id());
                intent.putExtra("author_id", model.getAuthor_id());
                startActivity(intent);
            }
        });
        delegateAdapter.setAdapters(Collections.<DelegateAdapter.Adapter>singletonList(adapter));
        recyclerView.setAdapter(delegateAdapter);
        // Off until a reply brings a full page.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                doAction(false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before sending so getParams asks for the next page; each failure path
                // undoes it.
                page++;
                doAction(true);
            }
        });
        doAction(false);
        return view;
    }

    private void doAction(final boolean isLoadMore) {
        // A new refresh or load-more cancels any pending one; in Volley a cancelled request
        // delivers neither callback, so its page rollback never runs.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.video_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A reply that arrives after onDestroyView is dropped.
                if (mRefreshLayout == null) {
                    return;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                ShortVideoContentModel model;
                try {
                    model = SHTApp.gson.fromJson(s, ShortVideoContentModel.class);
                } catch (RuntimeException e) {
                    if (isLoadMore) {
                        page--;
                    }
                    return;
                }
                // Success needs errorCode 0 and errorMsg exactly "success".
                if (model == null || model.getErrorCode() != 0 || !"success".equals(model.getErrorMsg())) {
                    if (isLoadMore) {
                        page--;
                    }
                    return;
                }
                ShortVideoResultModel result = model.getResult();
                List<SVItemModel> items = result == null ? null : result.getLive_video_list();
                // A refresh replaces the list; a load-more appends to it.
                if (!isLoadMore) {
                    videos.clear();
                }
                if (items != null) {
                    videos.addAll(items);
                }
                // 10 or more items enable load-more; 7 items, or a missing list, turn it off and
                // end paging.
                mRefreshLayout.setEnableLoadMore(items != null && items.size() >= 10);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // If page 3 fails it goes back to 2, so the next load-more asks for 3 again.
                if (isLoadMore) {
                    page--;
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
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
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    params.put("now_city", SHTApp.area_id);
                }
                // author_id takes priority; live_id is sent only when no author is known, and
                // neither is sent when both are empty.
                if (!TextUtils.isEmpty(author_id)) {
                    params.put("author_id", author_id);
                } else if (!TextUtils.isEmpty(live_id)) {
                    params.put("live_id", live_id);
                }
                params.put("page", page + "");
                params.put("type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Cleared so late callbacks and refreshPage see that there is no view.
        mRefreshLayout = null;
    }
}
