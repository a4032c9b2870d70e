package com.braverio.wjyunchu.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The store page (with its live section): the store named by the extras store_id, name or model
 * (a KDSJModel); goods_id and sort_id name the goods tapped. Shows the store's name, asking the
 * server (Shop_new&a=ajax_shop) when the extras don't carry it.
 */
public class NewKDOrderActivity_NewVison extends BaseActivity {

    @Override
    public int getConentLayout() {
        return R.layout.activity_kd_store;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(v -> finish());
        final TextView title = findViewById(R.id.title);
        String name = getIntent().getStringExtra("name");
        KDSJModel model = (KDSJModel) getIntent().getSerializableExtra("model");
        if (TextUtils.isEmpty(name) && model != null) {
            name = model.getName();
        }
        title.setText(name);
        if (!TextUtils.isEmpty(name)) {
            return;
        }
        final String store_id = getIntent().getStringExtra("store_id");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ShopInFoContentModel info = SHTApp.gson.fromJson(json, ShopInFoContentModel.class);
                if (info != null && info.getErrorCode() == 0 && info.getResult() != null) {
                    title.setText(info.getResult().getName());
                }
            }
        }, error -> { }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_type", "2");
                params.put("store_id", store_id);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }
}
