/*
 * Runs a search screen that fills a grid of hot search terms, fetched once through ActionUtil, and
 * a list of past searches, reloaded from DBSelectInfo on every resume. Typed text, the search
 * button, the Enter key, tapped hot or history items and voice results all lead to doSearch.
 * doSearch records the term, hides the keyboard, stores it in searchString and posts a Volley
 * request. The response then opens either TuanGouOtherActivity with a category URL or
 * SearchInFoActivity with the term. ininlayout assigns every view and helper the other methods
 * use, so it has to have run first.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.HotSearchAdapter;
import com.braverio.wjyunchu.adapter.SearchHistoryAdapter;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.HotSearchModel;
import com.braverio.wjyunchu.userdefineview.VoicePopupWondow;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.DBSelectInfo;
import com.braverio.wjyunchu.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Volley tag on each search request, which lets search() cancel its own earlier request that
     * is still pending before queuing a new one.
     */
    private static final String TAG = "getW";
    private ImageView top_backs;
    private HotSearchAdapter adapter;
    private DBSelectInfo dbSelectInfo;
    private List historySearchList;
    private EditText edit_top;
    private SearchHistoryAdapter historyAdapter;
    private ListView mlistview;
    private TextView clearhistory;
    private View li_search;
    private Animation animation_danchu;
    private RelativeLayout page1;
    private ActionUtil actionUtil;
    private Button btn_search;
    private FrameLayout deleteedittext;
    private TextView tv_no_data;
    private GridView gridview;
    private LinearLayout isAppeareHistoryViewLayout;
    /**
     * Last term handed to doSearch. getParams and the response listeners read it when the request
     * runs, not when it is queued, so they see the most recent search.
     */
    private String searchString;

    /**
     * Binds views, adapters and listeners, then shows the progress dialog and calls doAction to
     * fetch hot terms.
     */
    @Override
    public void ininlayout() {

        top_backs = (ImageView) findViewById(R.id.top_backs);
        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setHint(SHTApp.getForeign("请输入搜索词"));

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button shows only while the box has text; deleting the last character
            // hides it again.
            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                if (s1 != "" && s1 != null && !s1.equals("")) {
                    deleteedittext.setVisibility(View.VISIBLE);
                } else {
                    deleteedittext.setVisibility(View.GONE);
                }
            }
        };
        edit_top.addTextChangedListener(watcher);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Send action or Enter key starts the search
                if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down of a physical Enter starts the search; the key-up is consumed.
                    if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // The trimmed text is passed on, and doSearch ignores it if blank, so Enter on
                    // spaces only consumes the key.
                    searchString = edit_top.getText().toString().trim();
                    doSearch(searchString);
                    return true;
                }
                return false;
            }
        });
        gridview = (GridView) findViewById(R.id.gridview);
        TextView tv_hotsearch = (TextView) findViewById(R.id.tv_hot_search);
        tv_hotsearch.setText(SHTApp.getForeign("热门搜索"));
        TextView tv_search = (TextView) findViewById(R.id.tv_search_his);
        tv_search.setText(SHTApp.getForeign("搜索历史"));
        isAppeareHistoryViewLayout = (LinearLayout) findViewById(R.id.li_isappeare);
        actionUtil = ActionUtil.getInstance();
        adapter = new HotSearchAdapter(this);
        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        historyAdapter = new SearchHistoryAdapter(getApplicationContext());
        gridview.setAdapter(adapter);
        // A ColorDrawable with colour 0 is fully transparent, so tapped grid cells get no
        // highlight.
        gridview.setSelector(new ColorDrawable(0));
        top_backs.setOnClickListener(this);
        mlistview = (ListView) findViewById(R.id.mlistview);
        mlistview.setAdapter(historyAdapter);
        clearhistory = (TextView) findViewById(R.id.clearhistory);
        clearhistory.setOnClickListener(this);
        clearhistory.setText(SHTApp.getForeign(getResources().getString(R.string.deleterecord)));
        btn_search  = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        li_search   = findViewById(R.id.li_search);
        li_search.setOnClickListener(this);
        findViewById(R.id.img_yuyin).setVisibility(View.VISIBLE);
        page1 = (RelativeLayout) findViewById(R.id.page1);
        deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot item with a non-empty cat_url and is_group_category == 1 opens
                // TuanGouOtherActivity directly, with no request and no history entry. Any other
                // item fills the box and goes through doSearch.
                HotSearchModel count = (HotSearchModel) adapter.getList().get(position);
                if (!TextUtils.isEmpty(count.cat_url) && count.is_group_category == 1) {
                    Intent intent = new Intent(SearchActivity.this, TuanGouOtherActivity.class);
                    intent.putExtra("catUrl", count.cat_url);
                    startActivity(intent);
                } else {
                    edit_top.setText(count.name);
                    doSearch(count.name);
                }
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Concatenating with "" turns whatever object the raw history list holds into its
                // string form.
                String str = "" + historyAdapter.getList().get(position);
                edit_top.setText(str);
                doSearch(str);
            }
        });

        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(SHTApp.getForeign("暂无记录"));
        // The dialog is hidden by both the success and the faild callback set in doAction.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        doAction();
    }

    /**
     * Null or blank terms return before anything happens. The term is written to history before
     * the request is sent, so it is recorded even if the request later fails.
     */
    private void doSearch(String str) {
        if (str == null || str.trim().length() == 0) {
            return;
        }
        dbSelectInfo.insertHistorySearch(str);
        // The keyboard is hidden through the decor view's window token. If no decor view exists
        // yet, this step is skipped.
        View focusedView = getWindow().peekDecorView();
        if (focusedView != null) {
            InputMethodManager inputmanger = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(
                    focusedView.getWindowToken(),
                    0);
        }
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        // Assigned just before search() because getParams reads this field and does not take a
        // parameter.
        searchString = str;
        search();
    }


    /**
     * Cancelling everything tagged TAG means that only the newest search's response opens a
     * screen.
     */
    private void search() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getW(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject resultJson = jsonObject.optJSONObject("result");
                            // optInt gives 0 and optString gives "" for missing keys. So
                            // {"result":{"is_group_category":1,"cat_url":"x"}} opens
                            // TuanGouOtherActivity with catUrl "x", while
                            // {"result":{"is_group_category":0}} or a missing cat_url falls
                            // through to SearchInFoActivity.
                            if (resultJson != null) {
                                int is_group_category = resultJson.optInt("is_group_category");
                                String cat_url = resultJson.optString("cat_url");
                                if (is_group_category == 1 && !TextUtils.isEmpty(cat_url)) {
                                    Intent intent = new Intent(SearchActivity.this, TuanGouOtherActivity.class);
                                    intent.putExtra("catUrl", cat_url);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
                                    intent.putExtra("name", searchString);
                                    // NO_HISTORY keeps the results screen off the back stack once
                                    // the user leaves it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
                                intent.putExtra("name", searchString);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
                            intent.putExtra("name", searchString);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors take the same fallback, so every search ends on some
                // screen.
                hideProgressDialog();
                Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
                intent.putExtra("name", searchString);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> header = new HashMap<>();
                header.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    header.put("ticket", SHTApp.ticket);
                }
                header.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    header.put("now_lang", SHTApp.now_lang_value);
                }
                header.put("now_city", SHTApp.area_id);
                header.put("app_version", "" + SHTApp.versionCode);
                header.put("w", searchString);
                return header;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_search;
    }

    /**
     * Reloading here shows terms that doSearch saved before the user left for a results screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        onloadLocalHistorySearch();
    }

    /**
     * Switches between the no-data text and the history block. The adapter is updated only when
     * the list is non-empty, so after clearing, the old rows stay in the adapter but their block
     * is hidden.
     */
    private void onloadLocalHistorySearch() {
        historySearchList = dbSelectInfo.getHistorySearchList();

        if (historySearchList == null || historySearchList.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            isAppeareHistoryViewLayout.setVisibility(View.GONE);
        } else {
            isAppeareHistoryViewLayout.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            historyAdapter.setList(historySearchList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success, the list goes to the handler as message 1, the dialog is hidden and page1 is
     * made visible. On faild, only the dialog is hidden, and page1 keeps its layout visibility.
     */
    private void doAction() {
        actionUtil.hotSearch();
        actionUtil.setSearch(new InterFaces.hotSearch() {
            @Override
            public void success(List list) {
                Message message = new Message();
                message.obj = list;
                message.what = 1;
                handler.sendMessage(message);
                hideProgressDialog();
                findViewById(R.id.page1).setVisibility(View.VISIBLE);
            }

            @Override
            public void faild() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Handles only what == 1, whose obj is the hot-search list put into the grid adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List hotSearchModelList = (List) msg.obj;
                    adapter.setList(hotSearchModelList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // Back hides the keyboard first, the same way doSearch does, then finishes.
                View focusedView = getWindow().peekDecorView();
                if (focusedView != null) {
                    InputMethodManager inputmanger = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(
                            focusedView.getWindowToken(),
                            0);
                }
                finish();
                break;
            case R.id.btn_search:
                doSearch(edit_top.getText().toString().trim());
                break;
            case R.id.clearhistory:
                // The fade animation starts on the history block. The rows are then deleted and
                // the reload hides the block and shows the no-data text.
                animation_danchu = AnimationUtils.loadAnimation(this, R.anim.danchu);
                isAppeareHistoryViewLayout.startAnimation(animation_danchu);
                dbSelectInfo.deleteHistorySearch();
                onloadLocalHistorySearch();
                break;
            case R.id.li_search:
                showVoiceDialog();
                break;
            case R.id.deleteedittext:
                // Setting the text to "" also fires the watcher, which hides the same button.
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                break;
        }
    }

    VoicePopupWondow popupWindow;

    /**
     * The popup is created once and reused. If it is already showing, the method returns before
     * re-showing it or setting its listener again.
     */
    private void showVoiceDialog() {
        if (popupWindow == null) {
            popupWindow = new VoicePopupWondow(this);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(li_search, Gravity.CENTER, 0, 0);
        popupWindow.setOnclicks(new VoicePopupWondow.Onclicks() {
            @Override
            public void shoudong() {
                // Opens a new SearchActivity on top of this one.
                Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                startActivity(intent);
            }

            @Override
            public void seccess(String indecate) {
                // The recognised text fills the box with the cursor at its end, then runs the same
                // search path as typed input.
                edit_top.setText(indecate);
                edit_top.setSelection(indecate.length());
                doSearch(indecate);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued hot-search messages, so a list delivered after destruction never reaches
        // the grid adapter.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
