/*
 * Shows a searchable, paged list of stores for the merchant whose mer_id arrives in the launching
 * Intent. Every load goes through doSearch, which posts the current page, keyword and location and
 * then fills the adapter: page 1 replaces the rows and later pages are appended. Pull-to-refresh,
 * each non-empty edit of the search box and the search button all reset page to 1. Scrolling to
 * the footer raises page while isHasNextPag allows it. The fields page, isLoading and isHasNextPag
 * are shared between the scroll listener and the response handlers, which clear isLoading after
 * each reply or error.
 */
package com.braverio.wjyunchu.zb;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.braverio.wjyunchu.zb.adapter.ZBChooseStoreAdapter;
import com.braverio.wjyunchu.zb.model.ZBChooseStoreContentModel;
import com.braverio.wjyunchu.zb.model.ZBStoreModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseStoreActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private String mer_id;
    /**
     * Loading dialog shown only by the search button; every reply or error path dismisses it
     * through hideProgressDialog.
     */
    protected CustomProgress dialog;
    private com.canyinghao.canrefresh.CanRefreshLayout refresh;
    private ListView listView;
    private ZBChooseStoreAdapter adapter;
    private LinearLayout li_progress;
    private View footerView;
    private LayoutInflater inflater;
    /**
     * Set by each successful reply; the scroll listener loads another page only while it is true.
     */
    private boolean isHasNextPag = false;
    /**
     * Stops a second load-more from starting while one is in flight; only the scroll path sets it,
     * and the reply and error handlers clear it.
     */
    private boolean isLoading = false;
    /**
     * 1-based page sent by getParams; it is raised before a load-more and lowered again if that
     * load fails.
     */
    private int page = 1;
    /**
     * Tag put on every store request, so doSearch can cancel the one still pending before sending
     * the next.
     */
    private static final String SAREACHTAG = "SAREACHTAG";

    private View re_no_data;
    private EditText edit_top;
    private Button btn_search;
    private FrameLayout deleteedittext;
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Searches from page 1 on every non-empty edit; an empty box, such as after the clear
            // button, runs no search and keeps the current rows.
            if (!TextUtils.isEmpty(text)) {
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
                edit_top.setSelection(text.length());
                page = 1;
                doSearch(false);
            }
        }
    };

    // 消息 7：重新启用下拉刷新
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                refresh.setRefreshEnabled(true);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mer_id = intent.getStringExtra("mer_id");
        //将当前Activity加入管理器中
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_choosestore);
        dialog = new CustomProgress(this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择店铺"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        refresh = (com.canyinghao.canrefresh.CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        listView = (ListView) findViewById(R.id.can_content_view);
        adapter = new ZBChooseStoreAdapter(this);
        inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.loading3, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        // The footer sits after all adapter rows, so it is the last item counted by getCount and
        // sits at position list size in the click listener.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);                                                // 监听滑动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Loads more only when scrolling stops with the footer in view and no load-more is
                // running; for example, 10 rows plus the footer give getCount 11, so the last
                // visible position must be 10.
                if (arg1 == OnScrollListener.SCROLL_STATE_IDLE
                        && !isLoading
                        && arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
                    if (!isHasNextPag) {
                        return;
                    }
                    isLoading = true;
                    page++;
                    doSearch(true);
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the row count is the footer, which is ignored.
                if (position == adapter.getList().size()) {
                    return;
                }
                // Tapping a store row only hides the soft keyboard.
                View view2 = ChooseStoreActivity.this.getWindow().peekDecorView();
                if (view2 != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
            }
        });


        re_no_data = findViewById(R.id.re_no_data);
        ((TextView)findViewById(R.id.tv_s_nodata)).setText(SHTApp.getForeign("没有搜索到相关数据"));

        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setHint(SHTApp.getForeign("请输入商家、商品名称"));
        edit_top.addTextChangedListener(watcher);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        Drawable newdrawable = Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color_ZB, true, 10);
        btn_search.setBackground(newdrawable);
        deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);


        // Starts a refresh as the screen opens, so page 1 is loaded through onRefresh.
        refresh.autoRefresh();
    }

    /**
     * Sends one request for the current page; isLoadMore decides whether rows are appended or
     * replace the list, and whether a failure rolls page back.
     */
    private void doSearch(final boolean isLoadMore) {
        // Drops any pending store request first, so during fast typing only the latest keyword's
        // reply reaches the list.
        SHTApp.getHttpQueue().cancelAll(SAREACHTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getStoreList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null parse result skips the success branch and falls through to the failure
                // handling below.
                ZBChooseStoreContentModel model = SHTApp.gson.fromJson(response, ZBChooseStoreContentModel.class);
                if (model != null) {
                    // Any other code or message leaves the list unchanged; below, the indicators
                    // close and a failed page is given back.
                    if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                        List<ZBStoreModel> dataList = model.getResult().getStore_list();
                        // Fewer than 10 rows marks the last page: 7 rows clear isHasNextPag and
                        // hide the footer spinner, while 10 rows keep it shown for the next
                        // scroll.
                        boolean has_more = (dataList!=null && dataList.size()<10) ? false : true ;
                        if (has_more) {
                            isHasNextPag = true;
                            if (li_progress.getVisibility() != View.VISIBLE) {
                                li_progress.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (li_progress.getVisibility() != View.GONE) {
                                li_progress.setVisibility(View.GONE);
                            }
                            isHasNextPag = false;
                        }

                        if (isLoadMore) {
                            if (dataList != null) {
                                // A load-more appends the rows and leaves the empty-state view as
                                // it was.
                                adapter.getList().addAll(dataList);
                            }
                        } else {
                            // A first page replaces all rows and shows the empty view when none
                            // came back.
                            if (dataList==null||dataList.size()==0){
                                re_no_data.setVisibility(View.VISIBLE);
                            }else {
                                re_no_data.setVisibility(View.GONE);
                            }
                            adapter.setList(dataList);
                            refresh.refreshComplete();
                        }
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                        // Cleared here and on a refusal or failure, so a new page load can start
                        // after this.
                        isLoading = false;
                        return;
                    }
                }
                hideProgressDialog();
                refresh.refreshComplete();
                if (isLoadMore) {
                    page--;
                }
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // Stops the refresh animation on failure. The list keeps its old rows, and a
                // failed page is asked for again.
                refresh.refreshComplete();
                if (isLoadMore) {
                    page--;
                }
                isLoading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds this when it sends the body, so page and the search box are read
                // as they are at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", "" + SHTApp.versionCode);
                // Uses LatKD/LogKD unless both are exactly 0.0, in which case it falls back to
                // Lat/Log; the chosen pair fills both sets of coordinate keys.
                if (SHTApp.LatKD == 0.0 && SHTApp.LogKD == 0.0) {
                    params.put("user_lat", "" + SHTApp.Lat);
                    params.put("user_long", "" + SHTApp.Log);
                    params.put("lat", "" + SHTApp.Lat);
                    params.put("lng", "" + SHTApp.Log);
                } else {
                    params.put("user_lat", "" + SHTApp.LatKD);
                    params.put("user_long", "" + SHTApp.LogKD);
                    params.put("lat", "" + SHTApp.LatKD);
                    params.put("lng", "" + SHTApp.LogKD);
                }
                params.put("page", page+"");
                params.put("mer_id", mer_id);
                // Replaces the now_city set above whenever now_shop_city is non-empty.
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    params.put("now_city", SHTApp.now_shop_city);
                }
                // The keyword is trimmed, and a blank box sends no keyword at all.
                if (!TextUtils.isEmpty(edit_top.getText().toString().trim()))
                    params.put("keyword", edit_top.getText().toString().trim());
                return params;
            }
        };
        request.setTag(SAREACHTAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId){
            case R.id.top_backs:
                finish();
                break;
            case R.id.deleteedittext://清除搜索框
                // The emptied text reaches the watcher but starts no search, so the last results
                // stay on screen.
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                break;
            case R.id.btn_search://搜索
                View vs = getWindow().peekDecorView() ;
                if(vs!=null){
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow( vs.getWindowToken(), 0);
                }
                // A blank keyword only hides the keyboard; otherwise the dialog stays up until a
                // response handler dismisses it.
                if (TextUtils.isEmpty(edit_top.getText().toString().trim())) {
                    return;
                }
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                page = 1;
                doSearch(false);
                break;
        }
    }

    /**
     * * 弹加载数据最新
     *
     * @param message 提示内容
     * @param flag    是否可以取消
     */
    public void showProgressDialog(String message, boolean flag) {
        if (dialog == null)
            return;
        dialog.setMessage(message);
        dialog.setCancelable(flag);
        dialog.show();
    }

    /**
     * * 设置显示内容
     * *
     * * @param message 提示内容
     */
    public void updateProgressContent(String message) {
        if (dialog == null)
            return;
        dialog.setMessage(message);
    }

    /**
     * * 弹加载数据
     *
     * @param message 提示内容
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * * 隐藏加载数据对话框
     */
    public void hideProgressDialog() {
        if (dialog == null)
            return;
        dialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // A pull-down reload restarts paging at 1 and keeps whatever keyword is in the search box.
        page = 1;
        doSearch(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将Activity销毁
        AppManager.getAppManager().finishActivity(ChooseStoreActivity.class);
    }
}
