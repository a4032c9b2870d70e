/*
 * Lets the user search stores by name in a paged list, confirm one in a dialog, and return it to
 * the caller as result code 777 with the extra "model". onCreate wires the views and starts an
 * unfiltered search. Typing, the keyboard send action and the search button each reset page to 1
 * and call doSearch(false); scrolling the footer into view calls doSearch(true) with the next
 * page. doSearch cancels any pending request tagged TAG before queueing a new one, so only the
 * newest response reaches the list. The callbacks share page, isLoading and isHasNextPag, and
 * getParams reads page and the edit text when Volley builds the request.
 */
package com.braverio.wjyunchu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.ChooseStoreAdapter;
import com.braverio.wjyunchu.dialog.ChooseStoreDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.model.ChooseStroeContentModel;
import com.braverio.wjyunchu.model.ChooseStroeResultModel;
import com.braverio.wjyunchu.model.OneStoreModel;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseStoreActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    /**
     * Used as the Volley tag on every search request, so cancelAll(TAG) drops all of this screen's
     * pending searches at once.
     */
    private static final String TAG = "KDSearchActivityNewVersion";
    private EditText edit_top;
    private Button btn_search;
    private TextView tv_text_shangpingss;
    protected CustomProgress dialog;
    private FrameLayout deleteedittext;
    private ImageLoader imageLoader;
    private ChooseStoreAdapter adapter;
    private ListView             listView;
    private TextView             tv_nodate;
    /**
     * One-based page number sent as "page"; reset to 1 for a new search, raised before a
     * load-more, and lowered again if that load-more fails.
     */
    private int page = 1;
    /**
     * Copied from has_more of the last successful response; load-more only starts while it is
     * true.
     */
    private boolean isHasNextPag = false;
    /**
     * Set when a scroll starts a load-more and cleared by that request's response or error
     * listener, so idle scrolls in between start no second load.
     */
    private boolean isLoading    = false;
    private View footerView;
    private LinearLayout      li_progress;
    private LayoutInflater inflater;


    @Override
    public void onDestroy() {
        // Cancelled Volley requests deliver no callback, so no listener touches this activity's
        // views after it is destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(ChooseStoreActivity.class);
        hideProgressDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * handleMessage acts on no message code, so anything posted here is ignored; onDestroy still
     * clears the queue.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    int min_num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_choose_store);
        dialog = new CustomProgress(this);
        tv_nodate = (TextView) findViewById(R.id.tv_nodate);
        tv_nodate.setText(SHTApp.getForeign("未搜索到相关店铺~"));

        tv_text_shangpingss = (TextView) findViewById(R.id.tv_text_shangpingss);
        tv_text_shangpingss.setText(SHTApp.getForeign("自助购-店铺定位"));

        inflater = LayoutInflater.from(this);
        // 返回按钮
        findViewById(R.id.top_backs).setOnClickListener(this);

        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setHint(SHTApp.getForeign("请输入店铺名称"));
        edit_top.addTextChangedListener(watcher);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        // Rounded background in the app's header color.
        btn_search.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));

        deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions arrive with a null event, so the send action needs no
                // KeyEvent; a hardware Enter is matched by its key code instead.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down of a physical Enter starts the search; the key-up is consumed.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String searchName = edit_top.getText().toString();
                    // The check uses untrimmed text, so "  " passes and starts a search, while
                    // getParams then sends no "key" because the trimmed text is empty.
                    if (TextUtils.isEmpty(searchName)) {
                        Toast(SHTApp.getForeign("请输入店铺名称！"));
                    } else {
                        // 收起键盘
                        View decorView = getWindow().peekDecorView();
                        if (decorView != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                        }
                        // A new query always starts again from the first page.
                        page = 1;
                        doSearch(false);

                    }
                    return true;
                }
                return false;
            }
        });


        /**
         * 分页
         */
        footerView = inflater.inflate(R.layout.loading2, null);
        // Shown only while the server reports more pages, so the footer spinner signals that
        // scrolling further will load more.
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        // The footer is added before setAdapter, which older Android versions require, and it
        // counts as the list's last row.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE. With 20 stores plus the footer, getCount() is 21, so the
                // load starts when position 20, the footer, is the last visible row.
                if (scrollState == 0 && !isLoading) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && isHasNextPag) {
                        isLoading = true;
                        page++;
                        doSearch(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapter = new ChooseStoreAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<OneStoreModel> list = adapter.getList();
                // The range check skips the footer row, whose position equals list.size(), and any
                // click on an empty list.
                if (null != list && list.size() != 0 && position >= 0 && position < list.size()) {
                    OneStoreModel oneStoreModel = list.get(position);
                    showDialog(oneStoreModel);
                }

            }
        });

        // Loads the first page with no "key" before the user has typed anything.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        doSearch(false);
    }

    /**
     * Built once on first use and reused; its OK listener reads selectedStore, so it returns
     * whichever store the dialog shows now, not the first one clicked.
     */
    private ChooseStoreDialog storeDialog;
    // 当前弹窗中显示的店铺
    private OneStoreModel selectedStore;

    private void showDialog(OneStoreModel oneStoreModel) {
        if (storeDialog == null) {
            storeDialog = new ChooseStoreDialog(ChooseStoreActivity.this);
            storeDialog.setTitle(SHTApp.getForeign("请确认您所处的位置为当前店铺"));
            storeDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent();
                    intent.putExtra("model", selectedStore);
                    // Result code 777 with the OneStoreModel under "model" is what the caller
                    // receives.
                    setResult(777, intent);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Must be set before show, since OK may be pressed as soon as the dialog is visible.
        selectedStore = oneStoreModel;
        storeDialog.setData(oneStoreModel);
        if (!storeDialog.isShowing()) {
            storeDialog.show();
        }
    }

    /**
     * TextWatcher
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty change also resets to page 1 and searches again.
            if (!TextUtils.isEmpty(s.toString())) {
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
                // Every non-empty edit starts a search from page 1. The cancel in doSearch drops
                // the previous one.
                page = 1;
                doSearch(false);
            } else {
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
            }
        }
    };

    /**
     * With isLoadMore false the result replaces the list and a progress dialog is shown; with true
     * it is appended to the current list and only the footer spinner shows progress.
     */
    private void doSearch(final boolean isLoadMore) {
        if (!isLoadMore) {
            showProgressDialog(SHTApp.getForeign("搜索中..."));
        }
        // Dropping the pending request first means a slow older reply cannot overwrite the results
        // of a newer query.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest vrequest = new VolleyRequest(Request.Method.POST, UrlUtil.getOneStoreInfo(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ChooseStroeContentModel models = SHTApp.gson.fromJson(response, ChooseStroeContentModel.class);

                // Success needs error code 0 and the message "success"; any other reply leaves the
                // list unchanged.
                if (models != null && models.getErrorCode() == 0 && models.getErrorMsg().equals("success")) {
                    ChooseStroeResultModel sHomeInternationalKinds_Contents_Data = models.getResult();
                    // The loop breaks after one pass, so it only acts as a null check on the
                    // result.
                    while (sHomeInternationalKinds_Contents_Data != null) {
                        if (sHomeInternationalKinds_Contents_Data.isHas_more()) {
                            isHasNextPag = true;
                            if (li_progress.getVisibility() != View.VISIBLE)
                                li_progress.setVisibility(View.VISIBLE);
                        } else {
                            if (li_progress.getVisibility() != View.GONE) {
                                li_progress.setVisibility(View.GONE);
                            }
                            isHasNextPag = false;
                        }
                        // Appends straight into the adapter's list, so the rows already shown stay
                        // in place and the new page follows them.
                        if (isLoadMore) {
                            adapter.getList().addAll(sHomeInternationalKinds_Contents_Data.getShop_list());
                        } else {

                            // An empty or missing first page hides the list and shows the
                            // no-results text instead.
                            if (null != sHomeInternationalKinds_Contents_Data.getShop_list() && sHomeInternationalKinds_Contents_Data.getShop_list().size() != 0) {
                                tv_nodate.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter.setList(sHomeInternationalKinds_Contents_Data.getShop_list());
                            } else {
                                tv_nodate.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }

                } else if (isLoadMore) {
                    // The page was not delivered, so the next scroll asks for it again.
                    page--;
                }
                // Both success and failure clear the loading flag and the dialog, so the next
                // scroll can try again.
                isLoading = false;
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the page++ made by the scroll listener, so the same page is requested
                // next time.
                if (isLoadMore) {
                    page--;
                }
                isLoading = false;
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("lat", SHTApp.Lat + "");
                params.put("lng", SHTApp.Log + "");
                params.put("app_version", SHTApp.versionCode + "");
                params.put("page", page + "");

                // The key is trimmed and left out when blank, as on the initial load.
                if (!TextUtils.isEmpty(edit_top.getText().toString().trim())) {
                    params.put("key", edit_top.getText().toString().trim());
                }
                return params;
            }
        };
        vrequest.setTag(TAG);
        SHTApp.getHttpQueue().add(vrequest);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:// 返回
                finish();
                break;
            case R.id.deleteedittext:
                // Clearing the text fires the watcher with empty input, which hides both buttons
                // and starts no search.
                edit_top.setText("");
                SHTApp.getHttpQueue().cancelAll(TAG);
                hideProgressDialog();
                deleteedittext.setVisibility(View.GONE);
                // The list is emptied and load-more is turned off; the no-results text is left as
                // it was.
                adapter.setList(null);
                isHasNextPag = false;
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_search:// 搜索按钮
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                String searchName = edit_top.getText().toString().trim();
                // The button searches from page 1 using the trimmed text that getParams reads.
                page = 1;
                doSearch(false);
                break;

            default:
                break;
        }
    }


    /**
     * 显示进度dialog
     */
    public void showProgressDialog(String info, boolean cancel) {
        // Both progress helpers do nothing while dialog is null.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(info);
        dialog.setCancelable(cancel);
        dialog.show();
    }

    /**
     * Changes the message without showing the dialog.
     */
    public void updateProgressContent(String info) {
        if (dialog != null)
            dialog.setMessage(info);
    }


    public void showProgressDialog(String info) {
        showProgressDialog(info, true);
    }

    /**
     * 隐藏进度dialog
     */
    public void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }


    public void ChangeBackgroundResources(View v, int resID) {
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(getResources().getDrawable(resID));
        } else {
            v.setBackgroundDrawable(getResources().getDrawable(resID));
        }
    }

    /**
     * Toast提示
     *
     * @param str
     */
    private void Toast(String str) {
        // Uses the application context and centers the toast on screen.
        Toast toast = Toast.makeText(this.getApplicationContext(), str, Toast.LENGTH_SHORT);
        //可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
