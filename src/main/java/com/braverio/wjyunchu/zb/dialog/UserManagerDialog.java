/*
 * Shows a bottom dialog that lists the users online in a live session, in pages, with keyword
 * search and per-row toggles for manager role and mute. The host must call `setRequestValue` to
 * set `live_id` and load page 1; until then `live_id` is null. Pull-to-refresh, load-more and the
 * keyboard search action all go through `getOnlineUserList`. That method cancels any list request
 * still in flight, posts `page` and `keyword`, and merges the reply into `mOnlineUserModels` and
 * the adapter. Each toggle posts the row's current flag as `cancel`, and flips the local flag only
 * when the server answers `submit` 1.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.adapter.OnlineUserAdapter;
import com.braverio.wjyunchu.zb.model.OnlineUserContentModel;
import com.braverio.wjyunchu.zb.model.OnlineUserModel;
import com.braverio.wjyunchu.zb.model.OnlineUserResultModel;
import com.braverio.wjyunchu.zb.model.SetUserManagerContentModel;
import com.braverio.wjyunchu.zb.model.SetUserManagerResultModel;
import com.braverio.wjyunchu.zb.model.SetUserSilentContentModel;
import com.braverio.wjyunchu.zb.model.SetUserSilentResultModel;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManagerDialog extends Dialog {
    /**
     * Filled by `ButterKnife.bind(this)` in `init` through UserManagerDialog_ViewBinding; these
     * fields are null before that call.
     */
    @BindView(R.id.tv_online_num)
    TextView tvOnlineNum;
    @BindView(R.id.edit_input)
    EditText editInput;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private OnlineUserAdapter adapter;
    private Context context;
    /**
     * Rows indexed by the adapter positions that the toggle callbacks pass in, so it is kept in
     * the same order as the adapter data by every branch of `getOnlineUserList`.
     */
    private List<OnlineUserModel> mOnlineUserModels = new ArrayList<>();
    private String live_id;
    int offset;
    /**
     * The only paging value sent to the server. It is 1-based, is raised before each load-more,
     * and is lowered back when that load-more fails.
     */
    private int page = 1;
    private CallBack callBack;

    public UserManagerDialog(Context context) {
        super(context, R.style.mystylenew2);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        offset = 0;
        // Read before `setContentView`; it only sizes the window.
        int screenHeight = DimensUtil.getInsatance().getheightPixels(context);
        setContentView(R.layout.dialog_user_manager);
        // Must follow `setContentView`, because the binding looks the views up in the window's
        // decor view.
        ButterKnife.bind(this);
        Window localWindow = getWindow();
        localWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams localLayoutParams = localWindow
                .getAttributes();
        localWindow.setGravity(Gravity.BOTTOM);
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer division runs first: a 2340 px screen gives 2340 / 7 = 334, then 334 * 5 = 1670
        // px, about five sevenths of the height.
        localLayoutParams.height = screenHeight / 7 * 5;
        localWindow.setAttributes(localLayoutParams);
        // The window neither resizes nor pans when the keyboard opens for the search box.
        localWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        initView();
    }

    /**
     * Starts from page 1 with an empty keyword, whatever text is in the search box.
     */
    public void setRequestValue(String live_id) {
        this.live_id = live_id;
        page = 1;
        getOnlineUserList(false, "");
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        adapter = new OnlineUserAdapter(context, mOnlineUserModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Row buttons report an adapter position, which the two request methods use to index
        // `mOnlineUserModels`.
        adapter.setOnClildViewClick(new OnlineUserAdapter.OnChildViewClick() {
            @Override
            public void setManager(int position) {
                setUserManager(position);
            }

            @Override
            public void setSilent(int position) {
                setUserSilent(position);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // `page` is raised before the request is sent, and the error listener in
                // `getOnlineUserList` lowers it again. The current search text is sent along, so
                // later pages of a search stay filtered.
                offset = adapter.getItemCount();
                page = page + 1;
                String keyword = editInput.getEditableText().toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                getOnlineUserList(true, keyword);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 with the current search text and replaces the rows,
                // instead of appending to them.
                offset = 0;
                page = 1;
                String keyword = editInput.getEditableText().toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                getOnlineUserList(false, keyword);
            }
        });

        editInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (callBack != null) {
                        callBack.hideSoftInput();
                    }
                    page = 1;
                    String keyword = editInput.getEditableText().toString().trim();
                    if (StringUtils.isEmpty(keyword)) {
                        keyword = "";
                    }
                    getOnlineUserList(false, keyword);
                    return true;
                }
                return false;
            }
        });
    }

    //    设置/取消管理
    private void setUserManager(int position) {
        // `getParams` reads the row when Volley builds the request body, not when the button was
        // tapped. `cancel` is 0 when the user is not a manager yet, asking to grant the role, and
        // 1 otherwise, asking to remove it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.setUserManager(),
                (String response) -> {
                    LogUtils.i("response", response);
                    SetUserManagerContentModel contentModel = SHTApp.gson.fromJson(response,
                            SetUserManagerContentModel.class);
                    // A reply changes the list only when it parses, has `errorCode` 0, has
                    // `errorMsg` "success" and carries a result. Other replies show nothing, and
                    // only `submit` other than 1 shows the failure toast.
                    if (contentModel != null) {
                        if (contentModel.getErrorCode() == 0) {
                            if (contentModel.getErrorMsg().equals("success")) {
                                SetUserManagerResultModel resultModel = contentModel.getResult();
                                if (resultModel != null) {
                                    int submit = resultModel.getSubmit();
                                    // On success the flag is flipped locally instead of reloading
                                    // the list: 0 becomes 1 and 1 becomes 0, and any other value
                                    // is left as it is.
                                    if (submit == 1) {
                                        OnlineUserModel mOnlineUserModel = mOnlineUserModels.get(position);
                                        if (mOnlineUserModel.getIs_admin() == 0) {
                                            mOnlineUserModel.setIs_admin(1);
                                        } else if (mOnlineUserModel.getIs_admin() == 1) {
                                            mOnlineUserModel.setIs_admin(0);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showShort("设置失败");
                                    }
                                }
                            }
                        }
                    }

                },
                (VolleyError error) -> {
                    ToastUtils.showShort("设置失败");
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("uid", mOnlineUserModels.get(position).getUid() + "");
                // Example: a row with `is_admin` 0 is sent with `cancel` "0"; if the server
                // returns `submit` 1, the row becomes 1 and is redrawn as a manager.
                params.put("cancel", (mOnlineUserModels.get(position).getIs_admin() == 0 ? 0 : 1) + "");
                return params;
            }

        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    //    禁言
    private void setUserSilent(int position) {
        // Same flow as `setUserManager`, with `no_speaking` in place of `is_admin` and the user id
        // sent under `point_uid` instead of `uid`.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.setUserSilent(),
                (String response) -> {
                    LogUtils.i("response", response);
                    SetUserSilentContentModel contentModel = SHTApp.gson.fromJson(response,
                            SetUserSilentContentModel.class);
                    if (contentModel != null) {
                        if (contentModel.getErrorCode() == 0) {
                            if (contentModel.getErrorMsg().equals("success")) {
                                SetUserSilentResultModel resultModel = contentModel.getResult();
                                if (resultModel != null) {
                                    int submit = resultModel.getSubmit();
                                    if (submit == 1) {
                                        OnlineUserModel mOnlineUserModel = mOnlineUserModels.get(position);
                                        // Flipped only on `submit` 1: 0 becomes 1 (muted) and 1
                                        // becomes 0; any other value is left unchanged.
                                        if (mOnlineUserModel.getNo_speaking() == 0) {
                                            mOnlineUserModel.setNo_speaking(1);
                                        } else if (mOnlineUserModel.getNo_speaking() == 1) {
                                            mOnlineUserModel.setNo_speaking(0);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showShort("设置失败");
                                    }
                                }
                            }
                        }

                    }

                },
                (VolleyError error) -> {
                    ToastUtils.showShort("设置失败");
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("point_uid", mOnlineUserModels.get(position).getUid() + "");
                // `cancel` is "0" to mute a user who can still speak, and "1" to lift the mute.
                params.put("cancel", (mOnlineUserModels.get(position).getNo_speaking() == 0 ? 0 : 1) + "");
                return params;
            }

        };
        SHTApp.getHttpQueue().add(stringRequest);
    }

    //    获取在线用户列表
    private void getOnlineUserList(boolean isLoadMore, String keyword) {
        // Only the latest list request can deliver, because Volley runs neither listener of a
        // cancelled request. A quick refresh therefore cannot be overwritten by an older, slower
        // page.
        SHTApp.getHttpQueue().cancelAll("getOnlineUserList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getOnlineUserList(),
                (String response) -> {
                    OnlineUserContentModel contentModel = SHTApp.gson.fromJson(response, OnlineUserContentModel.class);
                    if (contentModel != null) {
                        if (contentModel.getErrorCode() == 0) {
                            if (contentModel.getErrorMsg().equals("success")) {
                                OnlineUserResultModel resultModel = contentModel.getResult();
                                // Both indicators stop on a "success" reply or a request error; on
                                // other replies they keep spinning.
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                                if (resultModel != null) {
                                    // The header count comes from the server's `user_nums`, not
                                    // from the number of rows loaded so far.
                                    tvOnlineNum.setText("共" + resultModel.getUser_nums() + "个在线用户");
                                    List<OnlineUserModel> list = resultModel.getUser_list();

                                    if (list != null && list.size() != 0) {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        // A page with fewer than 10 rows is taken as the last one.
                                        // For example, 7 rows disable load-more, while exactly 10
                                        // keep it on, and the next empty page then takes the
                                        // no-more-data branch below.
                                        if (list.size() < 10) {
                                            refreshLayout.setEnableLoadMore(false);
                                        } else {
                                            refreshLayout.setEnableLoadMore(true);
                                        }
                                        // Load-more appends to mOnlineUserModels and through the
                                        // adapter. Refresh and search refill mOnlineUserModels and
                                        // hand the new page to the adapter.
                                        if (isLoadMore) {
                                            mOnlineUserModels.addAll(list);
                                            adapter.addData(list);
                                        } else {
                                            mOnlineUserModels.clear();
                                            mOnlineUserModels.addAll(list);
                                            adapter.setNewData(list);
                                        }
                                        // Clears any no-more-data state left by an earlier empty
                                        // page, so that load-more can run again after a refresh or
                                        // a new search.
                                        refreshLayout.setNoMoreData(false);
                                    } else if (isLoadMore) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                        refreshLayout.setEnableLoadMore(false);
                                    } else {
                                        // An empty or null page from refresh or search hides the
                                        // whole list.
                                        refreshLayout.setVisibility(View.GONE);
                                        mOnlineUserModels.clear();
                                        if (list != null) {
                                            mOnlineUserModels.addAll(list);
                                        }
                                        // `list` may be null here; the adapter is handed it as is,
                                        // while `mOnlineUserModels` is left empty.
                                        adapter.setNewData(list);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                        refreshLayout.setEnableLoadMore(false);
                                    }
                                } else {
                                    // A missing result is handled like an empty first page: the
                                    // list is hidden, the rows are cleared and load-more is turned
                                    // off.
                                    refreshLayout.setVisibility(View.GONE);
                                    mOnlineUserModels.clear();
                                    adapter.setNewData(null);
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    refreshLayout.setEnableLoadMore(false);
                                }
                            }
                        }
                    }
                },
                (VolleyError error) -> {
                    // Undoes the increment made in `onLoadMore`, so the next attempt asks for the
                    // same page again. For example, a failed request for page 3 sets `page` back
                    // to 2, and the retry asks for 3.
                    if (isLoadMore) {
                        page = page - 1;
                    }
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    ToastUtils.showShort("加载失败");
                }) {
            @Override
            protected Map<String, String> getParams() {
                // `keyword` is fixed when the request is created, but `page` and `live_id` are
                // read from the fields when Volley builds the body.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("page", page + "");
                params.put("keyword", keyword);
                return params;
            }

        };
        // The same tag that `cancelAll` uses at the start of this method.
        stringRequest.setTag("getOnlineUserList");
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Lets the host close the soft keyboard when a search is submitted from the input field.
     */
    public interface CallBack {
        void hideSoftInput();
    }
}
