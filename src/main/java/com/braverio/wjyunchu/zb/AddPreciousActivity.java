/*
 * Lets a streamer pick the goods for a live broadcast, showing the app-wide SHTApp.zbGoodsList in
 * a grid whose first cell opens goods selection. On create it sends two POST requests at once. One
 * runs only when a "goodids" extra is passed: it reloads the list from the server and reveals a
 * save button. The other fetches check_result and mer_id, which decide whether tapping the first
 * cell goes straight to AddZBGoodsAct or opens a bottom dialog offering own store or goods
 * alliance. Saving posts the list's goods ids, joined by commas, with live_id, then sends a
 * RefreshLiveGoodsEvent carrying the list size and closes the screen.
 */
package com.braverio.wjyunchu.zb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonParseException;
import com.blankj.utilcode.util.ToastUtils;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.ZB_AddPreciousAdapter;
import com.braverio.wjyunchu.events.RefreshLiveGoodsEvent;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.model.GetSelectedGoodsContentModel;
import com.braverio.wjyunchu.zb.model.GetSelectedGoodsModel;
import com.braverio.wjyunchu.zb.model.GetSelectedGoodsResultModel;
import com.braverio.wjyunchu.zb.model.ZBGoodsModel;
import com.braverio.wjyunchu.zb.util.ListUtil;
import com.alleFen.ui.livebroadcast.addgoods.AddZBGoodsAct;
import com.alleFen.ui.livebroadcast.addgoods.ChooseZBShopAct;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPreciousActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener {
    private GridView gridview;
    private ZB_AddPreciousAdapter adapter;
    /**
     * One progress dialog is shared by all three requests: each shows it before sending, and its
     * listeners dismiss it.
     */
    protected CustomProgress dialog;
    /**
     * Built on first use by showAddPreicousDialog and reused after that.
     */
    AlertDialog alertDialog;
    /**
     * Both hold intent extras. A non-empty goodids puts the screen in edit mode, and saving
     * requires both values to be non-empty.
     */
    private String goodids;
    private String live_id;
    /**
     * Stays 0 until checkOwnStore gets a response. Only the value 1 routes the add cell to the
     * choice dialog.
     */
    private int check_result;
    private String mer_id;
    /**
     * Tags the store-check request so checkOwnStore can cancel an earlier pending check before
     * queueing a new one.
     */
    private static final String CHECKOWNSTORETAG = "checkOwnStore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_addprecious);
        dialog = new CustomProgress(this);
        TextView title = ((TextView) findViewById(R.id.title));
        title.setText(SHTApp.getForeign("添加宝贝"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        gridview = (GridView) findViewById(R.id.gridview);
        adapter = new ZB_AddPreciousAdapter(this);
        // The adapter is handed the app-wide list. The delete callback and the server reload both
        // modify that list directly and then notify the adapter.
        adapter.setList(SHTApp.zbGoodsList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add cell and goods start at position 1. This offset is why
                // delete subtracts one: tapping delete at position 1 removes list index 0.
                if (position == 0) {

                    // Any value other than 1, including the initial 0 before the store check
                    // answers, skips the dialog and passes mer_id as it stands, which is null if
                    // no response has arrived yet.
                    if (check_result != 1) {
                        Intent intent = new Intent(AddPreciousActivity.this,
                                AddZBGoodsAct.class);
                        intent.putExtra("mer_id", mer_id);
                        startActivity(intent);
                    } else {
                        // True makes the own-store option and its divider visible. The dialog is
                        // built only once, so the flag takes effect only on the first call.
                        showAddPreicousDialog(true);
                    }
                }
            }
        });
        adapter.setDeleteItem(new ZB_AddPreciousAdapter.interDeleteItem() {
            @Override
            public void delete(int position) {
                SHTApp.zbGoodsList.remove(position - 1);
                adapter.notifyDataSetChanged();
            }
        });

        // The two requests run concurrently and share one progress dialog, so whichever finishes
        // first hides it.
        getLiveSelectedGoods();
        checkOwnStore();


    }

    /**
     * 主播修改直播间中的商品
     */
    private void getLiveSelectedGoods() {
        // Kept in fields so the save handler in onClick can reuse them.
        goodids = getIntent().getStringExtra("goodids");
        live_id = getIntent().getStringExtra("live_id");

        // Without goodids the screen is in add mode: no save button appears, nothing is reloaded,
        // and the shared list keeps its current contents.
        if (StringUtils.isEmpty(goodids)) {
            return;
        }


        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(SHTApp.getForeign("保存"));

        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.getLiveSelectedGoods(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();

                GetSelectedGoodsContentModel model;
                try {
                    model = SHTApp.gson.fromJson(response, GetSelectedGoodsContentModel.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }

                // A response counts as success only with error code 0 and the message exactly
                // "success". Any other parsed response shows its message as a toast.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    GetSelectedGoodsResultModel resultModel = model.getResult();
                    // Only a non-empty goods list replaces the local one. An empty or missing
                    // result leaves the current selection untouched.
                    if (resultModel != null && ListUtil.notEmpty(resultModel.getGoods())) {
                        // Cleared first so the rebuilt entries do not pile up on top of the old
                        // ones.
                        SHTApp.zbGoodsList.clear();
                        for (GetSelectedGoodsModel model1 : resultModel.getGoods()) {
                            ZBGoodsModel tmpModel = new ZBGoodsModel();
                            tmpModel.setStore_id(model1.getStore_id());
                            // The server's id field becomes the goods_id that the save request
                            // later sends back.
                            tmpModel.setGoods_id(model1.getId());
                            tmpModel.setImg(model1.getImg());
                            tmpModel.setFinalSelected(true);
                            tmpModel.setTemporarySeleted(true);
                            SHTApp.zbGoodsList.add(tmpModel);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else if (model != null) {
                    ToastUtils.showShort(model.getErrorMsg());
                }
                hideProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            // Volley calls this when building the POST body. It sends the common device, session,
            // language and city fields plus the goodids received from the intent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is added only when present, so a request without it goes out without
                // that field.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                params.put("goodids", goodids);
                return params;
            }
        };

        SHTApp.getHttpQueue().add(stringRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on return so the grid reflects any changes made to the shared list while this
        // screen was in the background.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void checkOwnStore() {
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        // Drops any earlier store check still in the queue so only the latest response writes
        // check_result and mer_id.
        SHTApp.getHttpQueue().cancelAll(CHECKOWNSTORETAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.checkOwnStore(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();

                try {
                    // optJSONObject returns null when "result" is missing, and then the fields
                    // keep their earlier values. Inside it, optInt gives 0 and optString gives an
                    // empty string for absent keys.
                    JSONObject object = new JSONObject(response).optJSONObject("result");
                    if (object != null) {
                        check_result = object.optInt("check_result");
                        mer_id = object.optString("mer_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        stringRequest.setTag(CHECKOWNSTORETAG);

        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void showAddPreicousDialog(boolean isTrue) {
        // The layout and listeners are set up only on the first call. Later calls just reshow the
        // existing dialog.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(true);
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when it is shown and would otherwise cover the custom one.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.zb_chooseprecioustype);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.mystyle);  //添加动画
            TextView tv_qx = (TextView) window.findViewById(R.id.quxiao);  //取消
            tv_qx.setText(SHTApp.getForeign("取消"));
            TextView tv_ziyou = (TextView) window.findViewById(R.id.tv_ziyou);
            tv_ziyou.setText(SHTApp.getForeign("自有店铺"));
            TextView tv_lianmen = (TextView) window.findViewById(R.id.tv_lianmen);
            tv_lianmen.setText(SHTApp.getForeign("商品联盟"));

            tv_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            tv_ziyou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(AddPreciousActivity.this, ChooseZBShopAct.class);
                    intent.putExtra("mer_id", mer_id);
                    startActivity(intent);
                }
            });
            tv_lianmen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // The goods-alliance option opens the same screen as the direct path, but
                    // without a mer_id extra.
                    Intent intent = new Intent(AddPreciousActivity.this, AddZBGoodsAct.class);
                    startActivity(intent);
                }
            });

            // When the flag is false, the own-store option keeps its layout's default visibility.
            if (isTrue) {
                tv_ziyou.setVisibility(View.VISIBLE);
                window.findViewById(R.id.lines).setVisibility(View.VISIBLE);
            }
            window.setGravity(Gravity.BOTTOM);
            alertDialog.setCancelable(true);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;

            case R.id.tv_right:
                // The save button is only shown in edit mode, and this check also blocks saving
                // when live_id was not passed.
                if (StringUtils.isEmpty(goodids) || StringUtils.isEmpty(live_id)) {
                    return;
                }

                showProgressDialog(SHTApp.getForeign("加载中..."), true);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        UrlUtil.changeLiveGoods(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();

                        BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);

                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            // The event carries the number of goods now selected, taken from the
                            // shared list at the moment of success.
                            EventBus.getDefault().post(new RefreshLiveGoodsEvent(SHTApp.zbGoodsList.size()));
                        } else if (model != null) {
                            ToastUtils.showShort(model.getErrorMsg());
                        }
                        // The screen closes on any parsed response, success or error. A network
                        // error only hides the progress dialog and leaves the screen open.
                        finish();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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
                        params.put("app_version", SHTApp.versionCode + "");
                        params.put("live_id", live_id);
                        // Joins ids with commas and no trailing separator. For example, ids 5, 8
                        // and 9 give "5,8,9", and an empty list sends an empty string.
                        StringBuilder builder = new StringBuilder();
                        for (ZBGoodsModel model : SHTApp.zbGoodsList) {
                            if (builder.length() == 0) {
                                builder.append(model.getGoods_id());
                            } else {
                                builder.append(",");
                                builder.append(model.getGoods_id());
                            }
                        }
                        params.put("goodids", builder.toString());
                        return params;
                    }
                };

                SHTApp.getHttpQueue().add(stringRequest);

                break;
        }
    }

    /**
     * Does nothing when the dialog was never created. The flag decides whether back or an outside
     * tap can dismiss it.
     */
    public void showProgressDialog(String content, boolean canCancel) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(canCancel);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's tracking, pairing with the registration in
        // onCreate.
        AppManager.getAppManager().finishActivity(AddPreciousActivity.class);
    }
}
