/*
 * Lists the stores of one category. On layout it posts a single request for page 1 of the store
 * list near the shop location (SHTApp.area_id, LatKD and LogKD), adds the filter from putFilter,
 * and fills KDSJNewAdapter with the reply's store_list. A tap opens the store page for the tapped
 * KDSJModel. A subclass can change what filters the list by overriding putFilter, without touching
 * the request.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.adapter.KDSJNewAdapter;
import com.braverio.wjyunchu.model.KDFitstPageContentModel;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The stores of one category: the extra cat_url filters the store list (Shop_new&a=ajax_list),
 * the extra name is the title. A tap opens the store.
 */
public class NewKDInfoActivity extends BaseActivity {

    private KDSJNewAdapter adapter;

    @Override
    public int getConentLayout() {
        return R.layout.activity_kd_info;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
        ListView lv = findViewById(R.id.lv);
        adapter = new KDSJNewAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes adapter.getList(), which is the store_list set from the
                // reply.
                KDSJModel model = adapter.getList().get(position);
                Intent intent = new Intent(NewKDInfoActivity.this, NewKDOrderActivity_NewVison.class);
                intent.putExtra("name", model.getName());
                intent.putExtra("model", model);
                // Passing the whole model lets the store page fill its header and title at once
                // (initViewDataFirst), before its own request returns; store_id is what that
                // request sends.
                intent.putExtra("store_id", model.getStore_id());
                startActivity(intent);
            }
        });
        // Each of the two listeners below hides this dialog.
        showProgressDialog(SHTApp.getForeign("加载中..."));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_kd(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                hideProgressDialog();
                KDFitstPageContentModel model = SHTApp.gson.fromJson(json, KDFitstPageContentModel.class);
                // A zero errorCode with a result replaces the list. A nonzero code shows the
                // server's message. If the reply can't be parsed into a model, nothing is shown
                // beyond the dialog closing.
                if (model != null && model.getErrorCode() == 0 && model.getResult() != null) {
                    adapter.setList(model.getResult().getStore_list());
                    adapter.notifyDataSetChanged();
                } else if (model != null) {
                    Toast(model.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_type", "2");
                params.put("now_city", SHTApp.area_id);
                // The coordinates go out in Java's default double-to-string form.
                params.put("lat", SHTApp.LatKD + "");
                params.put("lng", SHTApp.LogKD + "");
                // Only the first page is ever requested here.
                params.put("page", "1");
                // putFilter runs after the other keys are set, so an override can add keys or
                // replace any of them.
                putFilter(params);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }

    /** What filters the store list: the category's cat_url. */
    protected void putFilter(Map<String, String> params) {
        params.put("cat_url", getIntent().getStringExtra("cat_url"));
    }
}
