/*
 * Base list fragment that loads pages of items into a RecyclerView inside a pull-to-refresh layout
 * and handles load-more, empty, error and end-of-list states. initData shows loading and requests
 * page 1. Pull-to-refresh resets currentPage to 1, while load-more increments it before calling
 * loadData. Subclasses report results through loadDataSuccessList or loadDataFail: success merges
 * the page into listData without duplicates and creates the adapter on the first non-empty result,
 * and failure rolls the page back. Once the adapter exists, listData is the adapter's own list.
 */
package com.alleFen.mvp.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braverio.wjyunchu.R;
import com.alleFen.mvp.bean.BaseListEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class MvpRefreshListFragment<T> extends BaseMvpFragment implements BaseQuickAdapter.OnItemClickListener {

    protected BaseQuickAdapter adapter;
    //下拉刷新和加载更多
    public SmartRefreshLayout mRefreshLayout;
    //列表
    protected RecyclerView recyclerView;
    //当前持有的数据
    protected BaseListEntity<T> data;
    //页码
    protected int currentPage = 1;

    /**
     * Empty until the first successful load. After that it is replaced by adapter.getData(), so
     * edits change the adapter's data directly.
     */
    protected List<T> listData = new ArrayList<>();

    protected TextView foot;

    /**
     * Created only when getHeadLayoutRes returns a non-zero id.
     */
    private View heard;


    protected abstract BaseQuickAdapter getAdapter();

    public void notifyDataSetChanged() {
        // Does nothing until the first non-empty result has created the adapter.
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_fragment_refresh_head_food_list;
    }

    @Override
    protected void initView(View mView) {
        super.initView(mView);
        iniRecyclerView();
    }

    protected int getHeadLayoutRes() {
        // 0 means no header.
        return 0;
    }

    protected void initHead() {
        if (getHeadLayoutRes() == 0) return;
        heard = mInflater.inflate(getHeadLayoutRes(), null);
        // The header height is the screen width divided by 2.5. For example, 1080 px gives 432 px.
        int height = (int) (ScreenUtils.getAppScreenWidth() / 2.5f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        heard.setLayoutParams(layoutParams);
    }

    protected void initFood(BaseQuickAdapter adapter) {
        foot = new TextView(mActivity);
        int height = ConvertUtils.dp2px(40);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        foot.setText("已经到底了.....");
        foot.setTextColor(Color.parseColor("#8B8B8B"));
        foot.setGravity(Gravity.CENTER);
        foot.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        foot.setLayoutParams(layoutParams);
        adapter.addFooterView(foot);
    }

    protected void bindHead(View headView) {
    }

    protected void bindFood(View footView) {
    }

    protected void unFood(BaseQuickAdapter adapter) {
        // Removes the footer only while it is attached, so repeated full pages are harmless.
        if (foot != null && foot.getParent() != null) {
            adapter.removeFooterView(foot);
        }
    }

    protected void iniRecyclerView() {
        // These ids come from the layout given by getLayoutRes, so an override must keep them.
        recyclerView = rootView.findViewById(R.id.common_recyclerView);
        mRefreshLayout = rootView.findViewById(R.id.common_refreshLayout);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Pre-increment makes currentPage already hold the requested page. For example, 1
                // becomes 2 and page 2 is requested, and loadDataFail steps it back on error.
                loadData(++currentPage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                loadData(currentPage);
            }
        });

    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    protected boolean showFoot() {
        return true;
    }

    public void loadDataSuccessList(BaseListEntity<T> baseListEntity) {
        // Both animations stop first, so they end even on a null or empty result.
        refreshComplete();
        if (baseListEntity == null) return;
        data = baseListEntity;
        List<T> list = data.getListData();
        if (list == null) {
            // A missing list on page 1 shows the empty layout. On a later page the current list
            // stays as it is.
            if (currentPage == 1) {
                statusLayoutManager.showEmptyLayout();
            }
            return;
        }
        if (list.size() == 0) {
            // An empty first page shows the empty layout; later empty pages leave the list
            // unchanged.
            if (currentPage == 1) {
                statusLayoutManager.showEmptyLayout();
            }
            return;
        }
        statusLayoutManager.showSuccessLayout();
        // LinkedHashSet keeps order and drops items equal to earlier ones. For example, existing
        // [a,b] plus page 2 [b,c] gives [a,b,c]. On page 1 only the new list is used, so a refresh
        // replaces everything.
        Set<T> set = new LinkedHashSet<>();
        if (currentPage > 1) {
            set.addAll(listData);
        }
        set.addAll(list);
        if (adapter == null) {
            // The header is inflated before the adapter exists and is added before setAdapter.
            initHead();
            adapter = getAdapter();
            // Reassigned to the adapter's list, so the clear and addAll calls below change the
            // adapter's data.
            listData = adapter.getData();
            listData.addAll(set);
            adapter.setOnItemClickListener(this);
            if (heard != null) {
                adapter.addHeaderView(heard);
                bindHead(heard);
            }
            recyclerView.setAdapter(adapter);
        } else {
            if (listData != null) {
                listData.clear();
                listData.addAll(set);
            }
            adapter.notifyDataSetChanged();
        }

        // Fewer than 10 items on the new page, not the merged list, marks the last page. For
        // example, a page of 7 disables load-more.
        if (list.size() < 10) {
            if (mRefreshLayout != null) mRefreshLayout.setEnableLoadMore(false);
            if (showFoot()) {
                // 延迟添加"已经到底了"的底部提示
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getFooterLayoutCount() <= 0) {
                            initFood(adapter);
                        }
                        bindFood(adapter.getFooterLayout());
                    }
                }, 200);

            }
        } else {
            // A full page removes the end footer and turns load-more back on.
            unFood(adapter);
            if (mRefreshLayout != null) mRefreshLayout.setEnableLoadMore(true);
        }

    }

    public void refreshComplete() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void initData() {
        statusLayoutManager.showLoadingLayout();
        loadData(1);
    }

    public void loadDataFail() {
        refreshComplete();
        // A failure on page 1 shows the error layout. Later, the page steps back: a load-more that
        // asked for 3 resets to 2, so the next load-more asks for 3 again.
        if (currentPage == 1) {
            statusLayoutManager.showErrorLayout();
        } else {
            currentPage--;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

}
