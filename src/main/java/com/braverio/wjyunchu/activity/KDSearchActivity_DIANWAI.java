/*
 * Runs the shop and goods search screen: a text box, hot-keyword and history chips, a paged result
 * list and three filter popups. Typing, Enter, the search button, a chip or a popup choice all end
 * in doSearch, which posts the text, page and filters and fills KDSearchDianWaiAdapter from the
 * reply. Scrolling to the footer asks for the next page. The flags isSearchIng, isLoading and
 * isChooseHotBtn keep these paths from overlapping. doAction runs once at creation to load the
 * filter lists. Tapping a shop or a goods entry fetches store info, which decides which of two
 * order screens opens.
 */
package com.braverio.wjyunchu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.KDSearchDianWaiAdapter;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.KDFirstPageResultModel;
import com.braverio.wjyunchu.model.KDFitstPageContentModel;
import com.braverio.wjyunchu.model.KDNewContentModel;
import com.braverio.wjyunchu.model.KDNewResultModel;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.model.MealCategoryFatherModel;
import com.braverio.wjyunchu.model.NewSortModel;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.popupwindow.KDAllCategoryPopupWindow;
import com.braverio.wjyunchu.popupwindow.KDSendTypePopWindow;
import com.braverio.wjyunchu.popupwindow.KDSortPopWindow;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.userdefineview.FlowLayout;
import com.braverio.wjyunchu.util.DBSelectInfo;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 店铺与商品搜索界面
 */
public class KDSearchActivity_DIANWAI extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Volley tag used only for search requests. doSearch can then cancel a pending search without
     * dropping the store-info and filter requests tagged with TAG, and onDestroy cancels both
     * tags.
     */
    private static final String SAREACHTAG = "SAREACHTAG";
    protected CustomProgress dialog;
    /**
     * 1-based page sent with each search. It is reset to 1 for a new search and incremented just
     * before a load-more. A failed load-more decrements it again, so it then names the last page
     * that did load.
     */
    private int page = 1;
    private KDSearchDianWaiAdapter adapter;
    private View footerView;
    private LinearLayout li_progress;
    /**
     * Starts as the intent extra and is replaced by every successful search response. It is sent
     * back joined by spaces, and the "换一批" button draws its random chips from whichever list is
     * current.
     */
    private List<String> hot_keywords;
    private ImageLoader imageLoader;
    private FlowLayout li_add;
    private FlowLayout li_history_add;
    private LayoutInflater inflater;
    private View li_search_history, re_fix;
    private TextView tv_all_c2, tv_all_city2, tv_near2;
    /**
     * Keywords read from the local database by onloadLocalHistorySearch; each non-empty search
     * inserts its text before the request is sent.
     */
    private List<String> historySearchList;
    private DBSelectInfo dbSelectInfo;
    private ListView listView;
    private FrameLayout deleteedittext;
    private Button btn_search;
    private EditText edit_top;
    private List<MealCategoryFatherModel> category_list;
    private List<NewSortModel> sort_list;
    private KDAllCategoryPopupWindow mealCategoryPopupWindow;
    private KDSortPopWindow sortPopWindow;
    private KDSendTypePopWindow kdSendTypePopWindow;
    private View re_no_data;
    private Animation animation_danchu;
    private CanRefreshLayout refresh;
    /**
     * The filter values below are set by the three popups and sent as cat_url, sort_url and
     * type_url whenever they are non-empty. They stay set for every later search and page until
     * another choice replaces them.
     */
    private String cat_url;
    private String sort_url;
    private String type_url;
    /**
     * Cleared again in every response and error path of doSearch, so only the search started by
     * the chip itself sees it as true.
     */
    private boolean isChooseHotBtn = false; //是否是点击热门搜索的按钮
    /**
     * Set by every doSearch call and cleared only by that request's listeners. The scroll listener
     * also checks it before starting a load-more.
     */
    private boolean isSearchIng = false; //当前是否正在搜索中
    /**
     * Taken from the "name" extra. When set, the watcher marks searches as is_search. The first
     * search with non-empty text sends it as a barcode key and then sets it to null, so later
     * requests use the typed text.
     */
    private String sName;
    /**
     * Copied from has_more in each successful search response; read by the scroll listener.
     */
    private boolean isHasNextPag = false; //当前是否有下一页
    /**
     * Sent as the is_search parameter. It also decides whether the filter bar re_fix is visible
     * and is passed to adapter.setShowAllDate. Enter, the search button and chips set it to true;
     * the watcher sets it true only when sName is present.
     */
    private boolean is_search;

    /**
     * Set just before a load-more and cleared in every listener path, so repeated idle scroll
     * events at the bottom do not queue a second page.
     */
    private boolean isLoading = false;//当前是否正在加载中

    /**
     * Hex colour without the leading '#', which onCreate adds before parsing.
     */
    private String shop_fitment_color;
    /**
     * Server-supplied value echoed back with the hot keywords on each search; replaced by every
     * successful response.
     */
    private String hot_keywords_time;
    private View li_hyp;
    private View li_hot_search;
    private View li_main_content;

    /**
     * Tag for the filter-data and store-info requests; doAction cancels all requests with this tag
     * before issuing its own.
     */
    private static final String TAG = "KDSEARCHACTIVITY_DIANWAI";

    /**
     * 延迟重新启用下拉刷新
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 7 is posted 500 ms after each successful search response; any other code is
            // ignored.
            int what = msg.what;
            if (what == 7) {
                refresh.setRefreshEnabled(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling both tags keeps Volley from delivering a response to listeners whose views
        // belong to a finished activity.
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(SAREACHTAG);
        AppManager.getAppManager().finishActivity(KDSearchActivity_DIANWAI.class);

        hideProgressDialog();
        // Drops a pending message 7, so refresh is not touched after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 加载本地搜索记录
     */
    private void onloadLocalHistorySearch() {
        // Called from onResume and after the history is deleted; the chips are rebuilt from
        // scratch each time.
        historySearchList = dbSelectInfo.getHistorySearchListForKD();
        if (historySearchList == null || historySearchList.size() == 0) {
            li_search_history.setVisibility(View.GONE);
        } else {
            li_search_history.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls, one per resume, from stacking duplicate chips.
            li_history_add.removeAllViews();
            for (String value : historySearchList) {
                li_history_add.addView(getView(value));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd_search_dw);

        // Progress dialog shared by all requests; hidden on every response and error path that
        // shows it.
        dialog = new CustomProgress(this);
        ((TextView) findViewById(R.id.tv_s_nodata)).setText(SHTApp.getForeign("没有搜索到相关商品和店铺"));
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        // Colour extra is a hex string without '#'. Color.parseColor throws
        // IllegalArgumentException if the joined value is not a valid colour.
        shop_fitment_color = getIntent().getStringExtra("shop_fitment_color");
        hot_keywords_time = getIntent().getStringExtra("hot_keywords_time");
        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        li_hot_search = findViewById(R.id.li_hot_search);
        li_main_content = findViewById(R.id.li_main_content);
        // The results panel stays hidden until a successful search response shows it and hides the
        // hot-search panel.
        li_main_content.setVisibility(View.GONE);
        li_history_add = findViewById(R.id.li_history_add);
        li_add = findViewById(R.id.li_add);
        // May be null or empty, in which case the hot-keyword section is hidden below.
        hot_keywords = getIntent().getStringArrayListExtra("hot_keywords");
        li_search_history = findViewById(R.id.li_search_history);
        if (!TextUtils.isEmpty(shop_fitment_color)) {
            findViewById(R.id.re_choose_color_top_new).setBackgroundColor(Color.parseColor("#" + shop_fitment_color));
        } else {
            changeBackgroundResources(findViewById(R.id.re_choose_color_top_new));
        }
        inflater = LayoutInflater.from(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        edit_top = findViewById(R.id.edit_top);
        // The watcher is attached before the sysCode prefill, so setting that text already fires a
        // search through afterTextChanged.
        edit_top.addTextChangedListener(watcher);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        // Search button background is a rounded rectangle in the app's header colour.
        Drawable drawable = Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10);
        btn_search.setBackground(drawable);
        deleteedittext = findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        re_fix = findViewById(R.id.re_fix);
        findViewById(R.id.re_all_c2).setOnClickListener(this);
        findViewById(R.id.re_all_city2).setOnClickListener(this);
        findViewById(R.id.re_near2).setOnClickListener(this);
        tv_all_c2 = findViewById(R.id.tv_all_c2);
        tv_all_city2 = findViewById(R.id.tv_all_city2);
        tv_near2 = findViewById(R.id.tv_near2);
        re_no_data = findViewById(R.id.re_no_data);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME send action, where event may be null, and a hardware Enter key,
                // where event carries the key code.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down of a physical Enter starts the search; the key-up is consumed.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // The check uses the untrimmed text, so a box holding only spaces still passes
                    // here.
                    if (TextUtils.isEmpty(edit_top.getText().toString())) {
                        Toast("请输入商家、商品名称！");
                        return true;
                    }
                    //先隐藏键盘吧
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // An explicit search always starts again at page 1 and must not be mistaken
                    // for a chip search.
                    page = 1;
                    isChooseHotBtn = false;
                    is_search = true;
                    doSearch(false);
                    return true;
                }
                return false;
            }
        });

        // sysCode prefills the box. sName is read first, so the search fired by the prefill
        // already sees it and marks is_search true.
        String sysCode = getIntent().getStringExtra("sysCode");
        sName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(sysCode)) {
            edit_top.setText(sysCode);
        }
        listView = findViewById(R.id.can_content_view);
        adapter = new KDSearchDianWaiAdapter(this);
        // The footer row holds the loading spinner. It stays hidden until a response reports
        // has_more.
        footerView = inflater.inflate(R.layout.loading3, null);
        li_progress = footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        // The footer is added before setAdapter; on older Android versions ListView accepts
        // footers only before an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        li_hyp = findViewById(R.id.li_hyp);
        li_hyp.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Load-more fires when scrolling stops with the footer row visible. For example,
                // 20 results plus the footer give a count of 21, so it fires when the last visible
                // position is 20. It also needs a next page and no search in flight.
                if (i == SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        int lastVisiblePosition = absListView.getLastVisiblePosition();
                        int lastPosition = absListView.getCount() - 1;
                        if (lastVisiblePosition == lastPosition) {
                            if (isHasNextPag && !isSearchIng) {
                                // isLoading is raised before page++ so a second idle event cannot
                                // advance the page twice.
                                isLoading = true;
                                page++;
                                doSearch(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position equal to the item count is the footer row, which sits after all
                // adapter items; taps on it are ignored.
                if (position == adapter.getList().size()) {

                } else {
                    View view11 = getWindow().peekDecorView();
                    if (view11 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view11.getWindowToken(), 0);
                    }
                    KDSJModel model2 = adapter.getList().get(position);
                    // Store info picks the order screen. Only an errorCode of 0 with message
                    // "success" and store_live_is_show true opens NewKDOrderActivity_NewVison. Any
                    // other parsed reply opens NewKDOrderActivity_NewVison2, and a network error
                    // opens nothing.
                    VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            ShopInFoContentModel contentModel = SHTApp.gson.fromJson(response, ShopInFoContentModel.class);
                            if (contentModel != null && contentModel.getErrorCode() == 0) {
                                if (contentModel.getErrorMsg().equals("success")) {
                                    if (contentModel.getResult().isStore_live_is_show()) {
                                        Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison.class);
                                        intent.putExtra("model", model2);
                                        intent.putExtra("store_id", model2.getStore_id());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison2.class);
                                        intent.putExtra("model", model2);
                                        intent.putExtra("store_id", model2.getStore_id());
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison2.class);
                                    intent.putExtra("model", model2);
                                    intent.putExtra("store_id", model2.getStore_id());
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison2.class);
                                intent.putExtra("model", model2);
                                intent.putExtra("store_id", model2.getStore_id());
                                startActivity(intent);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the user stays on the list and only the dialog is
                            // dismissed.
                            hideProgressDialog();

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            // Common parameters sent by every request on this screen: device id,
                            // optional ticket and language, app type, city and version.
                            map.put("Device-Id", SHTApp.deviceUuid);
                            if (!TextUtils.isEmpty(SHTApp.ticket)) {
                                map.put("ticket", SHTApp.ticket);
                            }
                            map.put("app_type", "2");
                            if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                                map.put("now_lang", SHTApp.now_lang_value);
                            }
                            map.put("now_city", SHTApp.area_id);

                            map.put("app_version", SHTApp.versionCode + "");
                            map.put("store_id", model2.getStore_id());
                            // Only LatKD is tested here. The LatKD/LogKD pair is sent unless LatKD
                            // is exactly 0, in which case the general Lat/Log pair is used.
                            if (SHTApp.LatKD == 0) {
                                map.put("lat", SHTApp.Lat + "");
                                map.put("lng", SHTApp.Log + "");
                            } else {
                                map.put("lat", SHTApp.LatKD + "");
                                map.put("lng", SHTApp.LogKD + "");
                            }
                            return map;
                        }
                    };
                    // Tagged with TAG, so onDestroy cancels it if the activity closes before the
                    // store info arrives.
                    request.setTag(TAG);
                    SHTApp.getHttpQueue().add(request);
                }
            }
        });
        // At most the first 10 hot keywords become chips. The "换一批" button is shown only when
        // there are more than 10 to shuffle through. For example, 15 keywords give 10 chips with
        // the button visible, and 7 keywords give 7 chips with it hidden.
        if (hot_keywords == null || hot_keywords.size() == 0) {
            li_add.setVisibility(View.GONE);
            findViewById(R.id.re_hot_view).setVisibility(View.GONE);
        } else {
            li_add.setVisibility(View.VISIBLE);
            if (hot_keywords.size() > 10) {
                li_hyp.setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    li_add.addView(getView(hot_keywords.get(i)));
                }
            } else {
                li_hyp.setVisibility(View.GONE);
                for (String value : hot_keywords) {
                    li_add.addView(getView(value));
                }
            }
        }
        findViewById(R.id.img_delete).setOnClickListener(this);
        // A goods entry inside a result row follows the same store-info decision as a row tap,
        // adding goods_id and sort_id so the order screen can open at that item.
        adapter.setGoodsClick(new KDSearchDianWaiAdapter.onItemGoodsClick() {
            @Override
            public void onGoodsClick(int position, String id, String sort_id) {
                // Same footer guard as the row click; other positions index straight into the
                // adapter's list.
                if (position == adapter.getList().size()) {

                } else {
                    KDSJModel model2 = adapter.getList().get(position);
                    VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            ShopInFoContentModel contentModel = SHTApp.gson.fromJson(response, ShopInFoContentModel.class);
                            // The fall-through branches open NewKDOrderActivity_NewVison2 with the
                            // same four extras whenever the reply is not a clean success with the
                            // live flag set.
                            if (contentModel != null && contentModel.getErrorCode() == 0) {
                                if (contentModel.getErrorMsg().equals("success")) {
                                    if (contentModel.getResult().isStore_live_is_show()) {
                                        Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison.class);
                                        intent.putExtra("model", model2);
                                        intent.putExtra("store_id", model2.getStore_id());
                                        intent.putExtra("goods_id", id);
                                        intent.putExtra("sort_id", sort_id);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison2.class);
                                        intent.putExtra("model", model2);
                                        intent.putExtra("store_id", model2.getStore_id());
                                        intent.putExtra("goods_id", id);
                                        intent.putExtra("sort_id", sort_id);
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison2.class);
                                    intent.putExtra("model", model2);
                                    intent.putExtra("store_id", model2.getStore_id());
                                    intent.putExtra("goods_id", id);
                                    intent.putExtra("sort_id", sort_id);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(KDSearchActivity_DIANWAI.this, NewKDOrderActivity_NewVison2.class);
                                intent.putExtra("model", model2);
                                intent.putExtra("store_id", model2.getStore_id());
                                intent.putExtra("goods_id", id);
                                intent.putExtra("sort_id", sort_id);
                                startActivity(intent);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only dismisses the dialog; no order screen is
                            // opened.
                            hideProgressDialog();

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            map.put("Device-Id", SHTApp.deviceUuid);
                            if (!TextUtils.isEmpty(SHTApp.ticket)) {
                                map.put("ticket", SHTApp.ticket);
                            }
                            map.put("app_type", "2");
                            if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                                map.put("now_lang", SHTApp.now_lang_value);
                            }
                            map.put("now_city", SHTApp.area_id);

                            map.put("app_version", SHTApp.versionCode + "");
                            map.put("store_id", model2.getStore_id());
                            if (SHTApp.LatKD == 0) {
                                map.put("lat", SHTApp.Lat + "");
                                map.put("lng", SHTApp.Log + "");
                            } else {
                                map.put("lat", SHTApp.LatKD + "");
                                map.put("lng", SHTApp.LogKD + "");
                            }
                            return map;
                        }
                    };
                    request.setTag(TAG);
                    SHTApp.getHttpQueue().add(request);
                }
            }
        });
        // Filter data is requested once per creation; the popups read the lists it stores.
        doAction();
    }

    /**
     * 首页初始化
     */
    private void doAction() {
        // Cancels earlier TAG requests, including any pending store-info request, before sending
        // this one.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD_new(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success, the category, sort and type lists are stored for the three filter
                // popups.
                KDNewContentModel contentModel = SHTApp.gson.fromJson(response, KDNewContentModel.class);
                if (contentModel != null && contentModel.getErrorCode() == 0) {
                    if (contentModel.getErrorMsg().equals("success")) {
                        KDNewResultModel result = contentModel.getResult();
                        if (result == null) {
                            return;
                        } else {
                            category_list = result.getCategory_list();
                            // The category popup is the only one handed fresh data here. The sort
                            // and send-type popups read their lists only when they are first built
                            // in onClick.
                            if (mealCategoryPopupWindow != null) {
                                mealCategoryPopupWindow.setData(category_list);
                            }
                            sort_list = result.getSort_list();
                            // type_list is stored on SHTApp rather than this activity, so it
                            // outlives the screen and is what the send-type popup reads.
                            SHTApp.type_list = result.getType_list();
                        }
                    }
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(KDSearchActivity_DIANWAI.this, SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"), Toast.LENGTH_SHORT).
                        show();
                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id);
                // The current area id is sent both as now_city and as city_id.
                map.put("city_id", SHTApp.area_id);
                // User location is sent only when both coordinates are non-zero; otherwise the
                // request carries no position.
                if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                    map.put("user_lat", SHTApp.Lat + "");
                    map.put("user_long", SHTApp.Log + "");
                    map.put("lat", SHTApp.Lat + "");
                    map.put("lng", SHTApp.Log + "");
                }
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows terms saved by searches made since the screen was last
        // visible.
        onloadLocalHistorySearch();
    }


    /**
     * Non-empty text shows the search and clear buttons and starts a search on each change, unless
     * a chip caused the change. Empty text hides the results and brings back the hot and history
     * panel.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (!TextUtils.isEmpty(content)) {
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
                // Keeps the cursor at the end, including after text set from code by a chip or the
                // sysCode prefill.
                edit_top.setSelection(content.length());
                if (!isChooseHotBtn) {
                    // Searches started by typing count as is_search only when a barcode name came
                    // with the intent.
                    if (!TextUtils.isEmpty(sName)) {
                        is_search = true;
                    } else {
                        is_search = false;
                    }
                    // A search per change; doSearch cancels the pending search first, so the list
                    // shows the reply to the latest text.
                    doSearch(false);
                }
            } else {
                // Emptied text, whether by the clear button or by typing, switches back to the
                // hot-search view without sending a request.
                li_main_content.setVisibility(View.GONE);
                li_hot_search.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds one keyword chip, used for both hot and history keywords. Its click fills the box,
     * marks the search as explicit, shows the dialog and searches.
     */
    private View getView(String keyword) {
        View layout = inflater.inflate(R.layout.item_hot, null);
        TextView name = layout.findViewById(R.id.name);
        name.setText(keyword);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before setText. Otherwise the watcher would start its own
                // search with a different is_search value, and the search below would then have
                // to replace it.
                isChooseHotBtn = true;
                edit_top.setText(keyword);
                // is_search is set after setText; the watcher does not search meanwhile because
                // isChooseHotBtn is already true.
                is_search = true;
                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                doSearch(false);
            }
        });
        return layout;
    }

    /**
     * 搜索的方法
     *
     * @param isLoadMore
     */
    private void doSearch(boolean isLoadMore) {
        // A load-more call made while a search is pending is dropped, not queued. A new search
        // replaces a pending one. The flag is cleared only in the response and error listeners.
        if (isSearchIng && isLoadMore) {
            return;
        } else {
            isSearchIng = true;
        }
        // The filter bar is shown only for explicit searches.
        if (!is_search) {
            re_fix.setVisibility(View.GONE);
        } else {
            re_fix.setVisibility(View.VISIBLE);
        }
        // The trimmed text is saved to history before the request is sent, so it is recorded even
        // if the search then fails.
        final String sname = edit_top.getText().toString().trim();
        //开始存数据库吧
        if (!TextUtils.isEmpty(sname)) {
            dbSelectInfo.insertHistorySearchForKD(sname);
        }
        // Cancelling earlier SAREACHTAG requests means only the newest search or page can reach
        // the listeners below.
        SHTApp.getHttpQueue().cancelAll(SAREACHTAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_kd(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The flag is cleared before parsing, so it is released even when the reply is
                // rejected further down.
                isSearchIng = false;
                KDFitstPageContentModel contentModel = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
                // 根据是否有下标数据  如果没有下标了  就不再滚动了  并且   把底部加载中的布局给隐藏掉啦
                if (contentModel != null && contentModel.getErrorCode() == 0) {
                    if (contentModel.getErrorMsg().equals("success")) {
                        KDFirstPageResultModel result = contentModel.getResult();
                        boolean has_more = result.isHas_more();
                        li_main_content.setVisibility(View.VISIBLE);
                        li_hot_search.setVisibility(View.GONE);
                        // has_more drives both the footer spinner and isHasNextPag, which gates
                        // the scroll-triggered load-more.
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
                        //获取数据
                        List<KDSJModel> list = result.getStore_list();
                        // A load-more appends to the current rows. A new search replaces them,
                        // shows the no-data view when the list is null or empty, and ends any
                        // running pull-to-refresh.
                        if (isLoadMore) {
                            adapter.getList().addAll(list);
                        } else {
                            if (list == null || list.size() == 0) {
                                re_no_data.setVisibility(View.VISIBLE);
                            } else {
                                re_no_data.setVisibility(View.GONE);
                            }
                            adapter.setList(list);
                            refresh.refreshComplete();
                        }

                        // The adapter's show-all mode follows whether this was an explicit search.
                        adapter.setShowAllDate(is_search);
                        // Keywords and their time are taken from the reply and sent with the next
                        // request; the visible chips are not rebuilt here.
                        hot_keywords = result.getHot_keywords();
                        hot_keywords_time = result.getHot_keywords_time();
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                        // Message 7 re-enables pull-to-refresh after 500 ms through mHandler.
                        mHandler.sendEmptyMessageDelayed(7, 500);
                        isLoading = false;
                        isChooseHotBtn = false;
                        // Returning here skips the failure handling below, which is reached for a
                        // null model, a non-zero error code or a message other than "success".
                        return;
                    }
                }
                hideProgressDialog();
                refresh.refreshComplete();
                if (isLoadMore) {
                    // Rolls back the page taken for the failed load-more. For example, if page 3
                    // fails, page returns to 2, and the next scroll to the bottom requests 3
                    // again.
                    page--;
                }
                isLoading = false;
                isChooseHotBtn = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                refresh.refreshComplete();
                if (isLoadMore) {
                    page--;
                }
                isLoading = false;
                isSearchIng = false;
                isChooseHotBtn = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Repeats the common parameters; now_city may be overwritten below.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);

                map.put("app_version", SHTApp.versionCode + "");
                // The LatKD/LogKD pair is used unless both are 0. The same pair fills
                // user_lat/user_long and lat/lng.
                if (SHTApp.LatKD == 0 && SHTApp.LogKD == 0) {
                    map.put("user_lat", SHTApp.Lat + "");
                    map.put("user_long", SHTApp.Log + "");
                    map.put("lat", SHTApp.Lat + "");
                    map.put("lng", SHTApp.Log + "");
                } else {
                    map.put("user_lat", SHTApp.LatKD + "");
                    map.put("user_long", SHTApp.LogKD + "");
                    map.put("lat", SHTApp.LatKD + "");
                    map.put("lng", SHTApp.LogKD + "");
                }
                map.put("page", page + "");
                // A non-empty now_shop_city replaces the now_city value put earlier, because map
                // keys are unique.
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    map.put("now_city", SHTApp.now_shop_city);
                }
                // Keywords are joined by single spaces, with none leading, e.g. ["a","b","c"]
                // becomes "a b c".
                if (hot_keywords != null && hot_keywords.size() != 0) {
                    int size = hot_keywords.size();
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        if (i == 0) {
                            buffer.append(hot_keywords.get(i));
                        } else {
                            buffer.append(" ");
                            buffer.append(hot_keywords.get(i));

                        }
                    }
                    if (buffer.length() != 0) {
                        map.put("hot_keywords", buffer.toString());
                    }
                }
                if (!TextUtils.isEmpty(hot_keywords_time)) {
                    map.put("hot_keywords_time", hot_keywords_time);
                }
                if (!TextUtils.isEmpty(cat_url)) {
                    map.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(sort_url)) {
                    map.put("sort_url", sort_url);
                }
                if (!TextUtils.isEmpty(type_url)) {
                    map.put("type_url", type_url);
                }
                // With text and no sName, the text is sent as a "text" search with the current
                // is_search. With sName, sName is sent as the key of a "barcode" search with
                // is_search "true", then cleared. With empty text, only is_search is sent.
                if (!TextUtils.isEmpty(edit_top.getText().toString().trim())) {
                    if (TextUtils.isEmpty(sName)) {
                        map.put("is_search", is_search + "");
                        map.put("search_type", "text");
                        map.put("key", edit_top.getText().toString().trim());
                    } else {
                        map.put("is_search", "true");
                        map.put("key", sName);
                        map.put("search_type", "barcode");
                        sName = null;
                    }
                } else {
                    map.put("is_search", is_search + "");
                }
                return map;
            }
        };
        // Tagged so that the next doSearch or onDestroy can cancel it.
        request.setTag(SAREACHTAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Collects 10 distinct hot keywords by random index, drawing again whenever a pick is already
     * in the list. The loop ends only once 10 different strings are found, so hot_keywords must
     * hold at least 10 distinct values.
     */
    private List<String> getRandomList() {
        Random rand = new Random();
        List<String> randomList = new ArrayList<>();
        while (randomList.size() < 10) {
            // The first pick is added without a duplicate check, since the list is still empty.
            if (randomList.size() > 0) {
                String data = hot_keywords.get(rand.nextInt(hot_keywords.size()));
                boolean isHas = false;
                for (String s : randomList) {
                    if (s.equals(data)) {
                        isHas = true;
                    }
                }
                if (!isHas) {
                    randomList.add(data);
                }
            } else {
                String data = hot_keywords.get(rand.nextInt(hot_keywords.size()));
                randomList.add(data);
            }
        }
        return randomList;
    }

    /**
     * 点击事件回调
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_search:
                // The search button hides the keyboard and searches only when the trimmed text is
                // non-empty.
                View peekDecorView = getWindow().peekDecorView();
                if (peekDecorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
                }
                if (!TextUtils.isEmpty(edit_top.getText().toString().trim())) {
                    is_search = true;
                    showProgressDialog(SHTApp.getForeign("加载中..."), true);
                    doSearch(false);
                }
                break;
            case R.id.deleteedittext:
                // Clearing the text fires the watcher's empty branch, which switches back to the
                // hot and history panel.
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                break;
            case R.id.img_delete:
                // The section fades out, then the stored history is deleted and reloaded. The
                // empty result hides li_search_history.
                animation_danchu = AnimationUtils.loadAnimation(this, R.anim.danchu);
                li_search_history.startAnimation(animation_danchu);
                dbSelectInfo.deleteHistorySearchKD();
                onloadLocalHistorySearch();
                break;
            case R.id.re_all_c:
            case R.id.re_all_c2:
                // Each filter tab toggles its popup. A tap on an open popup closes it and
                // deselects the tab; otherwise the tab is selected, the other two popups are
                // closed, and this one is built on first use and shown under re_fix.
                if (mealCategoryPopupWindow != null
                        && mealCategoryPopupWindow.isShowing()) {
                    mealCategoryPopupWindow.dismiss();
                    tv_all_c2.setSelected(false);
                } else {
                    tv_all_c2.setSelected(true);
                    tv_all_city2.setSelected(false);
                    tv_near2.setSelected(false);
                    if (sortPopWindow != null) {
                        sortPopWindow.dismiss();
                    }
                    if (kdSendTypePopWindow != null) {
                        kdSendTypePopWindow.dismiss();
                    }
                    // Popups are built once, on first open. category_list is handed over at that
                    // moment, and again to an already built popup when the filter data arrives.
                    if (mealCategoryPopupWindow == null) {
                        mealCategoryPopupWindow = new KDAllCategoryPopupWindow(this);
                        mealCategoryPopupWindow.setData(category_list);
                        mealCategoryPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String name, String cat_url) {
                                // The chosen cat_url applies to every later search. Page resets to
                                // 1, and autoRefresh starts the refresh layout's refresh, which
                                // this activity answers in onRefresh with a new search.
                                KDSearchActivity_DIANWAI.this.cat_url = cat_url;
                                page = 1;
                                tv_all_c2.setText(name);
                                refresh.autoRefresh();

                            }
                        });
                        mealCategoryPopupWindow.setCallBack(new InterFaces.dismissCallBack() {

                            @Override
                            public void callBack() {
                                tv_all_c2.setSelected(false);
                            }
                        });
                    }
                    // Below API 24 the popup drops down from re_fix. From N on it is placed at
                    // re_fix's screen y plus width45 and width50; for example, re_fix at y 300
                    // with dimensions of 90 and 100 px shows it at y 490.
                    if (Build.VERSION.SDK_INT < (Build.VERSION_CODES.N)) {
                        if (!mealCategoryPopupWindow.isShowing()) {
                            mealCategoryPopupWindow.showAsDropDown(re_fix, 0, 0);
                        }
                    } else {
                        int fixHeight = (int) this.getResources().getDimension(R.dimen.width45) + (int) this.getResources().getDimension(R.dimen.width50);
                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if (!mealCategoryPopupWindow.isShowing()) {
                            mealCategoryPopupWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0, fixHeight + location[1]);
                        }
                    }
                }
                break;
            case R.id.re_all_city:
            case R.id.re_all_city2:
                if (sortPopWindow != null && sortPopWindow.isShowing()) {
                    sortPopWindow.dismiss();
                    tv_all_city2.setSelected(false);
                } else {
                    tv_all_c2.setSelected(false);
                    tv_all_city2.setSelected(true);
                    tv_near2.setSelected(false);
                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }
                    if (kdSendTypePopWindow != null) {
                        kdSendTypePopWindow.dismiss();
                    }
                    if (sortPopWindow == null) {
                        sortPopWindow = new KDSortPopWindow(this);
                        // Popup height is 300 px when no sort list is loaded, otherwise the item
                        // count times the width40 dimension; for example, 4 items at 80 px give
                        // 320 px.
                        int height = 300;
                        if (sort_list != null && sort_list.size() != 0) {
                            int size = sort_list.size();
                            height = (int) (size * this.getResources().getDimension(R.dimen.width40));
                        }
                        sortPopWindow.setData(sort_list, height);
                        sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String name, String cat_url) {
                                // The sort popup's callback passes its selected value in the
                                // cat_url argument; it is stored as sort_url.
                                KDSearchActivity_DIANWAI.this.sort_url = cat_url;
                                page = 1;
                                refresh.autoRefresh();
                            }
                        });
                        sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {
                            @Override
                            public void callBack() {
                                tv_all_city2.setSelected(false);
                            }
                        });
                    }
                    // Same placement rule as the category popup: a drop-down below N, a fixed
                    // offset below re_fix from N on.
                    if (Build.VERSION.SDK_INT < (Build.VERSION_CODES.N)) {
                        if (!sortPopWindow.isShowing()) {
                            sortPopWindow.showAsDropDown(re_fix, 0, 0);
                        }
                    } else {
                        int fixHeight = (int) this.getResources().getDimension(R.dimen.width45) + (int) this.getResources().getDimension(R.dimen.width50);
                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if (!sortPopWindow.isShowing()) {
                            sortPopWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0, fixHeight + location[1]);
                        }
                    }
                }
                break;
            case R.id.re_near:
            case R.id.re_near2:
                if (kdSendTypePopWindow != null
                        && kdSendTypePopWindow.isShowing()) {
                    kdSendTypePopWindow.dismiss();
                    tv_near2.setSelected(false);
                } else {
                    tv_all_c2.setSelected(false);
                    tv_all_city2.setSelected(false);
                    tv_near2.setSelected(true);
                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }
                    if (sortPopWindow != null) {
                        sortPopWindow.dismiss();
                    }
                    if (kdSendTypePopWindow == null) {
                        kdSendTypePopWindow = new KDSendTypePopWindow(this);
                        // Sized like the sort popup, but from the shared SHTApp.type_list filled
                        // by doAction.
                        int height = 300;
                        if (SHTApp.type_list != null && SHTApp.type_list.size() != 0) {
                            int size = SHTApp.type_list.size();
                            height = (int) (size * this.getResources().getDimension(R.dimen.width40));
                        }
                        kdSendTypePopWindow.setData(SHTApp.type_list, height);
                        kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                            @Override
                            public void closePopurWindow(String name, String cat_url) {
                                // The send-type choice is stored as type_url and, like the other
                                // filters, triggers a page-1 refresh.
                                KDSearchActivity_DIANWAI.this.type_url = cat_url;
                                page = 1;
                                refresh.autoRefresh();
                            }
                        });
                        kdSendTypePopWindow.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {
                            @Override
                            public void callBack() {
                                tv_near2.setSelected(false);
                            }
                        });
                    }
                    // Same placement rule as the other two popups.
                    if (Build.VERSION.SDK_INT < (Build.VERSION_CODES.N)) {
                        if (!kdSendTypePopWindow.isShowing()) {
                            kdSendTypePopWindow.showAsDropDown(re_fix, 0, 0);
                        }
                    } else {
                        int fixHeight = (int) this.getResources().getDimension(R.dimen.width45) + (int) this.getResources().getDimension(R.dimen.width50);
                        int[] location = new int[2];
                        re_fix.getLocationOnScreen(location);
                        if (!kdSendTypePopWindow.isShowing()) {
                            kdSendTypePopWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0, fixHeight + location[1]);
                        }
                    }
                }
                break;
            case R.id.li_hyp:
                //换一批按钮
                if (hot_keywords.size() > 10) {
                    List<String> randomList = getRandomList();
                    li_add.removeAllViews();
                    for (int i = 0; i < 10; i++) {
                        li_add.addView(getView(randomList.get(i)));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示弹窗信息
     */
    public void showProgressDialog(String msg, boolean isCancelable) {
        // Does nothing without a dialog; otherwise updates the message and cancelability before
        // showing it.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    /**
     * 更新弹窗内容
     *
     * @param message
     */
    public void updateProgressContent(String message) {
        // Changes the text of the dialog without showing or hiding it.
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * 展示弹窗信息
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        // Shorthand that always makes the dialog cancelable.
        showProgressDialog(msg, true);
    }

    /**
     * 隐藏弹窗
     */
    public void hideProgressDialog() {
        // Safe to call when the dialog is not showing; every request path on this screen calls it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void Toast(String message) {
        // Centered short toast built on the application context, so it does not hold a reference
        // to this activity.
        Toast toast = Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and every filter choice end here: page returns to 1 and the list is
        // replaced rather than appended.
        page = 1;
        doSearch(false);
    }
}
