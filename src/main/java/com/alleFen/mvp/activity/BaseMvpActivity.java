/*
 * Base screen shell. onCreate sets up a shared layout with a toolbar, a back button and a root
 * frame, inflates the subclass layout into that frame, and binds ButterKnife views. It then builds
 * a StatusLayoutManager over the status view and calls initData, initBar and initView in that
 * order. Subclasses supply the layout, the title and loadData(page); a tap in the empty or error
 * state shows loading and reloads page 1. The class also implements BaseView with a wait dialog
 * created on first use and short toasts, and reports page start, page end and durations to
 * analytics on resume and pause.
 */
package com.alleFen.mvp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;

import com.braverio.wjyunchu.R;
import com.alleFen.dialog.WaitDialog;
import com.alleFen.mvp.view.BaseView;
import com.alleFen.utils.DlbToast;
import com.alleFen.wighet.TitleLayout;
import com.pigo2o.statusbarkit.DlbStatusBar;
import com.pigo2o.statusbarkit.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public abstract class BaseMvpActivity extends AppCompatActivity implements BaseView {

    public static final String SBEAN = "SBEAN";
    public static final String IBEAN = "IBEAN";
    public static final String STBEAN = "STBEAN";


    protected Activity mActivity;
    protected TitleLayout mitleLayout;
    protected FrameLayout rootView;

    protected LayoutInflater inflater;
    private WaitDialog _waitDialog;
    private Dialog mErrorDialog;
    private Dialog mErrorSubDialog;
    /**
     * isFullScreen is read early in onCreate, so it must be set before super.onCreate runs.
     * isHideTitleBar is read only after initView, so it can still be set in initData or initView.
     */
    protected boolean isHideTitleBar;
    protected boolean isFullScreen;

    /**
     * Each call returns a new empty map, so callers can fill in request parameters without sharing
     * state.
     */
    public static HashMap<String, String> getNetParams() {
        HashMap<String, String> datas = new HashMap<>();
        return datas;
    }

    public static HashMap<String, Object> getParams_2() {
        HashMap<String, Object> datas = new HashMap<>();
        return datas;
    }

    private ImageView mInBack;
    protected StatusLayoutManager statusLayoutManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_base);
        mActivity = this;
        // In full-screen mode the status bar kit styles the bar with fitsSystemWindows. Otherwise
        // the toolbar gets top padding equal to the status bar height.
        if (isFullScreen) {
            DlbStatusBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(DlbStatusBar.appStyleColor).init();
        } else {
            StatusBarUtils.changeStatusBar(this, true);
            StatusBarUtils.addStatusBarHeightToViewAndSetPadding(findViewById(R.id.common_toolbar));
        }
        rootView = findViewById(R.id.common_root_view);
        mInBack = findViewById(R.id.common_iv_back);
        setonClick();
        // The subclass layout is inflated without a parent and added to the root frame with
        // match_parent in both directions.
        View view = inflate(getLayoutRes());
        rootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding must come after addView so that the views of the subclass layout can be found.
        ButterKnife.bind(this);//注解
        // Built before initData, because subclasses such as MvpRefreshListActivity call
        // statusLayoutManager.showLoadingLayout inside initData.
        initStatusLayout();
        initData();
        // initBar assigns mitleLayout, which the visibility line below needs. Because it runs
        // after initData, initData must not touch mitleLayout.
        initBar();
        initView();
        mitleLayout.setVisibility(isHideTitleBar ? View.GONE : View.VISIBLE);
    }

    private void setonClick() {
        mInBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animalFinish();
            }
        });
    }

    protected void initBar() {
        mitleLayout = findViewById(R.id.common_toolbar);
        mitleLayout.getTextViewTitle().setText(getTitleContent());
    }

    protected abstract String getTitleContent();

    /**
     * Hook for the back button. Subclasses can override it to change how the screen closes.
     */
    protected void animalFinish() {
        finish();
    }

    /**
     * The loading, empty and error layouts and their clickable ids come from the overridable
     * getters below. getStatusShowView picks the view those layouts replace.
     */
    protected void initStatusLayout() {
        statusLayoutManager = new StatusLayoutManager.Builder(getStatusShowView())
                .setLoadingLayout(getLoadingLayout())
                .setEmptyLayout(getEmptyLayout())
                .setErrorLayout(getErrorLayout())
                .setEmptyClickViewID(getEmptyButId())
                .setErrorClickViewID(getErrorButId())
                .setOnStatusChildClickListener(getDefaultOnStatusChildClickListener())
                .build();
    }

    /**
     * 需要显示状态的view
     */
    protected View getStatusShowView() {
        return rootView;
    }

    protected int getEmptyButId() {
        return R.id.none_data_ly;
    }

    protected int getLoadingLayout() {
        return R.layout.layout_common_loding;
    }

    protected int getEmptyLayout() {
        return R.layout.layout_common_nodata;
    }

    protected int getErrorLayout() {
        return R.layout.layout_common_error;
    }

    protected int getErrorButId() {
        return R.id.net_error_ly;
    }

    /**
     * Both retry paths switch back to the loading layout and call loadData(), which always
     * requests page 1.
     */
    protected DefaultOnStatusChildClickListener getDefaultOnStatusChildClickListener() {
        return new DefaultOnStatusChildClickListener() {
            @Override
            public void onEmptyChildClick(View view) {
                statusLayoutManager.showLoadingLayout();
                loadData();
            }

            @Override
            public void onErrorChildClick(View view) {
                statusLayoutManager.showLoadingLayout();
                loadData();
            }
        };
    }

    protected void loadData() {
        loadData(1);
    }

    /**
     * 子类单独定义
     */
    protected abstract void loadData(int currentPage);

    /**
     * Inflates without a parent, so the root layout params in the layout file are not applied. The
     * inflater is created on first use and reused after that.
     */
    protected View inflate(int layoutRes) {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        return inflater.inflate(layoutRes, null);
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected abstract void initData();


    @Override
    public void hideWaitDialog() {
        if (_waitDialog != null && _waitDialog.isShowing()) {
            _waitDialog.dismiss();
        }
    }

    @Override
    public void showWaitDialog(String s) {
        if (_waitDialog == null) {
            _waitDialog = new WaitDialog(this);
        }
        _waitDialog.show();

    }

    @Override
    public void showWaitDialog() {
        showWaitDialog("");
    }

    @Override
    public void showWaitDialog(int conentId) {
        showWaitDialog(getString(conentId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime class name, so each subclass is tracked as its own page.
        // onPause ends the page under the same name.
        MobclickAgent.onPageStart(getClass().getName()); //统计页面
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);//统计时长
    }

    @Override
    public void showToast(String s) {
        DlbToast.showToast(s, Toast.LENGTH_SHORT);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

}
