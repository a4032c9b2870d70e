/*
 * Base fragment for screens that load data into a shared frame with loading, empty and error
 * states, and that can put off the first load until the fragment is visible. onCreateView builds
 * the view only once and returns the same instance afterwards. onViewCreated runs initView once,
 * then either calls initData directly or, for lazy subclasses, goes through isCanLoadData, which
 * setUserVisibleHint also calls. For lazy subclasses, isInit and isLoad make initData run only
 * after the view exists and only once until setLoad(false) resets it. The status layouts, the
 * click targets and the retry listener all come from hooks that subclasses can override.
 */
package com.alleFen.mvp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.braverio.wjyunchu.R;
import com.alleFen.dialog.WaitDialog;
import com.alleFen.mvp.view.BaseView;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public abstract class BaseMvpFragment extends Fragment implements BaseView {

    /**
     * The built hierarchy is cached here and never cleared in this class, so a recreated view
     * reuses it.
     */
    private View view;
    protected LayoutInflater mInflater;
    /**
     * 视图是否已初始化
     */
    protected boolean isInit = false;
    /**
     * Set after a lazy initData. setLoad(false) lets the next visible check load again.
     */
    protected boolean isLoad = false;
    /**
     * Guards onViewCreated, because the same cached view comes back each time.
     */
    private boolean isViewSetUp = false;

    /**
     * 展示空视图 和 错误视图的
     */
    protected StatusLayoutManager statusLayoutManager;
    protected FrameLayout rootView;
    protected Activity mActivity;
    private WaitDialog mWaitDialog;
    protected LayoutInflater inflater;



    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and then reused. The subclass layout, ButterKnife binding
        // and status layout are not redone, and onViewCreated sets it up only the first time.
        if (view == null) {
            // mActivity must be set before initStatusLayout, because inflate() builds its inflater
            // from mActivity when none exists yet.
            mActivity = getActivity();
            view = initBaseView(inflater, container);
            rootView = view.findViewById(R.id.common_root_view);
            inflater.inflate(getLayoutRes(), rootView);
            mInflater = inflater;
            // Binding happens after the subclass layout is inflated, so its views can be found.
            ButterKnife.bind(this, view);
            initStatusLayout(inflater);
            // Set last. A visibility hint that arrives before this point is ignored by
            // isCanLoadData, and onViewCreated checks again later.
            isInit = true;
        }

        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only lazy subclasses react to visibility. For example, a page that becomes visible with
        // its view built and isLoad false triggers initData.
        if (isLazyLoad()) {
            isCanLoadData();
        }

    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public void isCanLoadData() {
        // Loads only after the view exists and only once while visible. The first visible call
        // runs initData and sets isLoad; a second visible call does nothing.
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint() && !isLoad) {
            initData();
            isLoad = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isViewSetUp) return;
        isViewSetUp = true;
        initView(view);
        // Non-lazy fragments call initData once, with the view. Lazy ones call it only when
        // visible and not yet loaded.
        if (isLazyLoad()) {
            isCanLoadData();
        } else {
            initData();
        }
    }


    /**
     * onCreateView looks up common_root_view in this frame and inflates the subclass layout into
     * it, so an override must keep that id.
     */
    protected View initBaseView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_fragment_base, container, false);
    }

    protected boolean isLazyLoad() {
        return false;
    }


    protected void initStatusLayout(LayoutInflater inflater) {
        // Called from onCreateView after the subclass layout is in rootView. Each layout id goes
        // through inflate(), and the click ids and listener come from the hooks below.
        statusLayoutManager = new StatusLayoutManager.Builder(getStatusRootView())
                .setLoadingLayout(inflate(getLoadingLayout()))
                .setEmptyLayout(inflate(getEmptyLayout()))
                .setErrorLayout(inflate(getErrorLayout()))
                .setEmptyClickViewID(getEmptyButId())
                .setErrorClickViewID(getErrorButId())
                .setOnStatusChildClickListener(getDefaultOnStatusChildClickListener())
                .build();
    }

    /**
     * statusLayoutmanager的根view
     */
    protected View getStatusRootView() {
        return rootView;
    }

    /**
     * 数据正在加载的布局
     */
    protected int getLoadingLayout() {
        return R.layout.layout_common_loding;
    }

    /**
     * 获取空视图布局
     */
    protected int getEmptyLayout() {
        return R.layout.layout_common_nodata;
    }

    /**
     * 获取自定义的错误视图
     */
    protected int getErrorLayout() {
        return R.layout.layout_common_error;
    }

    /**
     * 重新加载数据布局点击的view
     */
    protected int getEmptyButId() {
        return R.id.none_data_ly;
    }

    /**
     * 重新加载数据布局点击的view
     */
    protected int getErrorButId() {
        return R.id.net_error_ly;
    }

    /**
     * 数据为空或错误时。。重新加载数据的点击事件
     */
    protected DefaultOnStatusChildClickListener getDefaultOnStatusChildClickListener() {
        // Both empty and error taps show loading, then request page 1 again.
        return new DefaultOnStatusChildClickListener() {
            @Override
            public void onEmptyChildClick(View view) {
                statusLayoutManager.showLoadingLayout();
                loadData(1);
            }

            @Override
            public void onErrorChildClick(View view) {
                statusLayoutManager.showLoadingLayout();
                loadData(1);
            }
        };
    }

    protected View inflate(int layoutResId) {
        // The inflater is created from mActivity on first use. Views are inflated without a parent
        // so the status manager can place them.
        if (inflater == null) inflater = LayoutInflater.from(mActivity);
        return inflater.inflate(layoutResId, null);
    }

    /**
     * 初始化fragment的视图
     */
    protected void initView(View mView) {

    }

    @LayoutRes
    public abstract int getLayoutRes();

    protected abstract void initData();

    protected abstract void loadData(int page);

    protected abstract String getTitleContent();

    /**
     * 判断是否显示顶部的标题
     */
    public boolean isShowTitleBar() {
        return true;
    }



    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void hideWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void showWaitDialog() {
        showWaitDialog("");
    }

    @Override
    public void showWaitDialog(int resid) {
        // getString throws if the fragment is not attached to a context.
        showWaitDialog(getString(resid));
    }

    @Override
    public void showWaitDialog(String message) {
        // Created lazily and reused, so repeated calls show the same dialog.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(getContext());
        }
        mWaitDialog.show();
    }


    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
