package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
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
 * The results of the global search for the extra name: the stores whose name or goods hold it
 * (Shop_new&a=ajax_list with key), under the word. A tap opens the store.
 */
public class SearchInFoActivity extends BaseActivity {

    private KDSJNewAdapter adapter;

    @Override
    public int getConentLayout() {
        return R.layout.activity_kd_info;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
        ListView lv = findViewById(R.id.lv);
        adapter = new KDSJNewAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            KDSJModel model = adapter.getList().get(position);
            Intent intent = new Intent(this, NewKDOrderActivity_NewVison.class);
            intent.putExtra("name", model.getName());
            intent.putExtra("model", model);
            intent.putExtra("store_id", model.getStore_id());
            startActivity(intent);
        });
        final String key = getIntent().getStringExtra("name");
        showProgressDialog(SHTApp.getForeign("加载中..."));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_kd(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                hideProgressDialog();
                KDFitstPageContentModel model = SHTApp.gson.fromJson(json, KDFitstPageContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getResult() != null) {
                    adapter.setList(model.getResult().getStore_list());
                    adapter.notifyDataSetChanged();
                } else if (model != null) {
                    Toast(model.getErrorMsg());
                }
            }
        }, error -> {
            hideProgressDialog();
            Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_type", "2");
                params.put("now_city", SHTApp.area_id);
                params.put("lat", SHTApp.LatKD + "");
                params.put("lng", SHTApp.LogKD + "");
                params.put("page", "1");
                params.put("is_search", "true");
                params.put("search_type", "text");
                params.put("key", key);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }
}
