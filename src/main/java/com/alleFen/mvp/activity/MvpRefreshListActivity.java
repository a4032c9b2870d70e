/*
 * Paged list screen built on BaseMvpActivity. initData shows loading and requests page 1;
 * pull-to-refresh resets to page 1, and load-more moves currentPage forward. Subclasses report
 * each result through loadDataSuccessList or loadDataFail. On success the pages are merged into
 * the adapter's own list with duplicates removed. The adapter and optional header are created when
 * the first data arrives, and load-more and an end-of-list footer are switched on or off by page
 * size. The status layout covers the refresh layout, and the empty and error states are shown only
 * for page 1.
 */
package com.alleFen.mvp.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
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

/**
 * 刷新加载列表传入适配器
 */
public abstract class MvpRefreshListActivity<T> extends BaseMvpActivity implements BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.common_refreshLayout)
    protected SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.common_recyclerView)
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    protected TextView foot;
    /**
     * One-based page of the latest request. It is raised before a load-more and rolled back by
     * loadDataFail, so it names the page that loadDataSuccessList is handling.
     */
    protected int currentPage = 1;
    protected BaseListEntity<T> data;
    private View heard;
    /**
     * Once the adapter exists, this is replaced by the adapter's own data list, so edits to it
     * change what the adapter shows.
     */
    protected List<T> listData = new ArrayList<>();


    protected abstract BaseQuickAdapter getAdapter();

    /**
     * Zero means no header; initHead checks for this value.
     */
    protected int getHeadLayoutRes() {
        return 0;
    }

    public void notifyDataSetChanged() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        statusLayoutManager.showLoadingLayout();
        loadData(1);//初次加载数据
    }

    @Override
    protected void initView() {
        iniRecyclerView();
    }

    @Override
    protected String getTitleContent() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_activity_refresh_head_food_list;
    }

    @Override
    protected void loadData(int currentPage) {

    }

    @Override
    protected View getStatusShowView() {
        return mRefreshLayout;
    }

    /**
     * 初始化RecyclerView
     */
    protected void iniRecyclerView() {
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment stores the new page number before the request is made; a failed
                // request undoes it in loadDataFail.
                loadData(++currentPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                loadData(currentPage);
            }
        });
    }

    /**
     * 列表的布局管理器，子类可覆盖
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    protected boolean showFoot() {
        return true;
    }


    /**
     * 加载列表数据
     */
    public void loadDataSuccessList(BaseListEntity<T> data) {
        // The refresh or load-more indicator stops even for a null result.
        refreshComplete();
        if (data == null) return;
        this.data = data;
        List<T> list = data.getListData();
        // An empty page stops here. On page 1 the empty layout is shown; on later pages the list
        // and the load-more setting are left as they were.
        if (list.size() == 0) {
            if (currentPage == 1) {
                statusLayoutManager.showEmptyLayout();
            }
            return;
        }
        statusLayoutManager.showSuccessLayout();
        // LinkedHashSet keeps first-seen order and drops items that are equal by equals and
        // hashCode. For example, page 1 [a,b] plus page 2 [b,c] gives [a,b,c]. On page 1 the old
        // list is not carried over, so a refresh replaces it.
        Set<T> set = new LinkedHashSet<>();//去重
        if (currentPage > 1) {
            set.addAll(listData);
        }
        set.addAll(list);
        // The first data creates the adapter, and the header is added before the adapter is
        // attached to the RecyclerView.
        if (adapter == null) {
            initHead();
            adapter = getAdapter();
            if (heard != null) {
                adapter.addHeaderView(heard);
                bindHead(heard);
            }
            // listData now points to the adapter's list. Later pages clear and refill it in place,
            // then call notifyDataSetChanged.
            listData = adapter.getData();
            listData.addAll(set);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            if (listData != null) {
                listData.clear();
                listData.addAll(set);
            }
            adapter.notifyDataSetChanged();
        }
        // Fewer than 10 items is treated as the last page, so load-more is turned off and the
        // footer is shown. A full page turns load-more back on and removes the footer. For
        // example, a page of 7 ends paging, while a page of exactly 10 keeps it going.
        if (list.size() < 10) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnableLoadMore(false);
            }
            if (showFoot()) {
                // Runs 200 ms later on the UI thread. The footer count check stops the footer from
                // being added twice when several short pages arrive, and bindFood gets the footer
                // container each time.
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
            unFood(adapter);
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnableLoadMore(true);
            }
        }
    }


    /**
     * 去除脚部
     */
    protected void unFood(BaseQuickAdapter adapter) {
        // The view is removed only when it is attached. foot stays set after removal, and it is
        // null until the first short page has arrived.
        if (foot != null) {
            if (foot.getParent() != null) {
                adapter.removeFooterView(foot);
            }
        }
    }

    /**
     * 完成加载
     */
    public void refreshComplete() {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    /**
     * 未完成加载
     */
    public void loadDataFail() {
        // When page 1 fails, the error layout replaces the list. On later pages currentPage goes
        // back by one, so the next load-more retries the same page.
        refreshComplete();
        if (currentPage == 1) {
            statusLayoutManager.showErrorLayout();
        } else {
            currentPage--;
        }
    }


    /**
     * 创建头部视图
     */
    protected void initHead() {
        if (getHeadLayoutRes() == 0) {
            return;
        }
        // Inflated with no parent, so a match_parent width and a wrap_content height are set here
        // directly.
        heard = LayoutInflater.from(this).inflate(getHeadLayoutRes(), null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        heard.setLayoutParams(layoutParams);
    }

    /**
     * Called once, when the header is added, with the inflated header so a subclass can fill it
     * in.
     */
    protected void bindHead(View view) {

    }


    protected void initFood(BaseQuickAdapter adapter) {
        foot = new TextView(mActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(40));
        foot.setText("已经到底了.....");
        foot.setTextColor(Color.parseColor("#8B8B8B"));
        foot.setGravity(Gravity.CENTER);
        foot.setBackgroundColor(getResources().getColor(R.color.white));
        foot.setLayoutParams(layoutParams);
        adapter.addFooterView(foot);
    }


    /**
     * Called after every short page with the adapter's footer layout, which holds the foot view.
     */
    protected void bindFood(View view) {

    }


}
