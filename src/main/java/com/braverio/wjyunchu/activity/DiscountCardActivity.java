/*
 * Lets the user pick a coupon for an order, or choose to use none, and hands the choice back to
 * the launching screen as an activity result. onCreate reads order_id, type, id and coupon_type
 * from the launching intent, shows the progress dialog and calls doAction. doAction posts those
 * values, with device and session fields, to UrlUtil.getDiscount() through the shared Volley
 * queue, and the response fills the DiscountCardAdapter. Tapping a row returns that card's fields
 * with result code 10001, and the "no coupon" button returns 11001 with only coupon_type. The
 * request is tagged so that a new load or onDestroy cancels any pending one.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.DiscountCardAdapter;
import com.braverio.wjyunchu.model.CardModel;
import com.braverio.wjyunchu.model.DiscountCardModel;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class DiscountCardActivity extends BaseActivityForSwipeBack implements View.OnClickListener {

    private static final String TAG = "DiscountCardActivity";
    private ListView listview;
    private DiscountCardAdapter adapter;
    /**
     * Copied from the intent extras in onCreate: order_id and type are sent as request parameters,
     * and id goes only to the adapter.
     */
    private String order_id, type, id;
    /**
     * Sent in the request and echoed back unchanged in either result, so the caller can tell which
     * coupon slot the answer is for.
     */
    private String coupon_type;
    private TextView tv_text_wukeyong, no_use;
    /**
     * Shown when the server returns an empty result or the request fails.
     */
    private LinearLayout no_data;//没数据

    @Override
    public void changeBackgroundResources(View v) {
        // Does nothing if the layout lacks the header view.
        if (v == null) {
            return;
        }
        // Zero means no header colour has been set yet, so a fixed default is stored in the shared
        // field for later screens.
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            v.setBackgroundColor(SHTApp.mobile_head_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_discountcard);
        changeBackgroundResources(findViewById(R.id.re_choose_color_top));
        // Must be created before showProgressDialog runs, because the helpers silently do nothing
        // while dialog is null.
        dialog = new CustomProgress(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        TextView title = ((TextView) findViewById(R.id.title));
        title.setText("选择优惠券");
        listview = ((ListView) findViewById(R.id.listview));
        adapter = new DiscountCardAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        order_id = getIntent().getStringExtra("order_id");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        // The adapter gets the id before any list arrives.
        adapter.setId(id);
        coupon_type = getIntent().getStringExtra("coupon_type");
        showProgressDialog(SHTApp.getForeign("加载中..."));
        // no_use and no_data are looked up only after this request is queued. That works because
        // Volley delivers responses on the main thread, so its callbacks cannot run before
        // onCreate returns.
        doAction();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the adapter's list directly, and each item is cast to
                // CardModel.
                CardModel card = (CardModel) adapter.getList().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", card.getHad_id());
                intent.putExtra("man", card.getOrder_money());
                intent.putExtra("jian", card.getDiscount());
                intent.putExtra("type", coupon_type);
                intent.putExtra("desc", card.getCoupon_des());
                // Result code 10001 tells the caller that a coupon was chosen, and it reads the
                // extras by these key names.
                setResult(10001, intent);
                DiscountCardActivity.this.finish();

            }
        });
        tv_text_wukeyong = ((TextView) findViewById(R.id.tv_text_wukeyong));
        tv_text_wukeyong.setText(SHTApp.getForeign("无可用优惠券！"));
        no_use = (TextView) findViewById(R.id.no_use);
        no_use.setText(SHTApp.getForeign("不使用优惠券"));
        no_use.setOnClickListener(this);
        no_data = (LinearLayout) findViewById(R.id.no_data);
    }

    /**
     * Created in onCreate; every helper below checks it for null first.
     */
    protected CustomProgress dialog;

    public void showProgressDialog(String message, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String newContent) {
        if (dialog != null) {
            dialog.setMessage(newContent);
        }
    }

    /**
     * Defaults to a dialog the user can cancel.
     */
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void doAction() {
        // Drops any earlier request with the same tag, so only one load is ever in flight.
        SHTApp.getHttpQueue().cancelAll("DiscountCardActivity");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getDiscount(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Gson can return null, for example for an empty body, so the model is
                // null-checked.
                DiscountCardModel model = SHTApp.gson.fromJson(s, DiscountCardModel.class);
                if (model != null) {
                    if (model.getErrorCode() == 0) {
                        // The list is shown only when errorCode is 0 and errorMsg is "success".
                        // Any other reply leaves both the list and the no-data view unchanged and
                        // just hides the dialog.
                        if (model.getErrorMsg().equals("success")) {
                            // A null or empty result shows no_data. Otherwise the "no coupon"
                            // button becomes visible and the adapter is filled.
                            if (model.getResult() == null || model.getResult().size() == 0) {
                                no_data.setVisibility(View.VISIBLE);
                            } else {
                                no_use.setVisibility(View.VISIBLE);
                                adapter.setList(model.getResult());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                }
                // Runs after every successful response, whatever it contained.
                hideProgressDialog();//隐藏加载框
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error is treated the same as an empty list.
                no_data.setVisibility(View.VISIBLE);
                hideProgressDialog();//隐藏加载框
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is added only when it is non-empty; the other fields are always sent.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("order_id", order_id);
                map.put("type", type);
                map.put("coupon_type", coupon_type);

                return map;
            }
        };
        // The same tag is used by cancelAll here and in onDestroy.
        request.setTag("DiscountCardActivity");
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the callbacks from touching views after the screen is gone.
        SHTApp.getHttpQueue().cancelAll("DiscountCardActivity");
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.no_use:
                Intent intent = new Intent();
                intent.putExtra("type", coupon_type);
                // Result code 11001 tells the caller to apply no coupon; only coupon_type is
                // returned.
                setResult(11001, intent);
                finish();
                break;
        }
    }

    /**
     * Returns a different result shape under code 20: total price plus card and coupon ids.
     */
    public void setResults(String card_id, String coupon_id, double all_price) {
        Intent intent = new Intent();
        intent.putExtra("price", all_price);
        intent.putExtra("card_id", card_id);
        intent.putExtra("coupon_id", coupon_id);
        setResult(20, intent);
        finish();
    }
}
