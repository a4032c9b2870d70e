/*
 * Lists the user's carts by store in two stages. One post to getAllStoreCount returns a result
 * object whose keys are store ids and whose values are goods counts. addStore then posts once per
 * key to new_KD8 to fetch that store's name. Each row is appended when its store reply arrives, so
 * rows follow reply order rather than key order. A tapped row's position picks its store id, which
 * is passed as "store_id" to NewKDOrderActivity_NewVison.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's carts, one row per store: the stores and their goods counts
 * (Cart&a=storeNum), each named from its store info (Shop_new&a=ajax_shop). A tap opens the store.
 */
public class AllShopCarActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter's rows: index i holds the store id of row i. Both must be
     * appended in the same callback, or a tap opens the wrong store.
     */
    private final List<String> storeIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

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
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("购物车"));
        ListView lv = findViewById(R.id.lv);
        // Starts empty; rows are added only by addStore's callbacks, with the text placed in
        // tv_name of item_kd_pop_text.
        adapter = new ArrayAdapter<>(this, R.layout.item_kd_pop_text, R.id.tv_name, new ArrayList<String>());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllShopCarActivity.this, NewKDOrderActivity_NewVison.class);
                intent.putExtra("store_id", storeIds.get(position));
                startActivity(intent);
            }
        });
        SHTApp.getHttpQueue().add(new VolleyRequest(Request.Method.POST, UrlUtil.getAllStoreCount(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response).optJSONObject("result");
                    // A reply with no result object leaves the list empty and shows no message.
                    if (result == null) {
                        return;
                    }
                    Iterator<String> keys = result.keys();
                    while (keys.hasNext()) {
                        String store_id = keys.next();
                        // E.g. {"result":{"12":3}} leads to addStore("12", 3); optInt gives 0 for
                        // a value that is not a number.
                        addStore(store_id, result.optInt(store_id));
                    }
                } catch (Exception e) {
                    // Malformed JSON ends here and shows the same network-failure toast as a
                    // transport error.
                    e.printStackTrace();
                    Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The count call sends only the common fields, with no store_id.
                return params(null);
            }
        });
    }

    private void addStore(final String store_id, final int count) {
        SHTApp.getHttpQueue().add(new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ShopInFoContentModel info;
                try {
                    info = SHTApp.gson.fromJson(json, ShopInFoContentModel.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    info = null;
                }
                // Uses the raw store id as the label when the reply cannot be parsed or has no
                // result, giving a row such as "12    3".
                String name = info != null && info.getResult() != null ? info.getResult().getName() : store_id;
                storeIds.add(store_id);
                adapter.add(name + "    " + count);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed name lookup still adds the row, labelled by id, so the store stays
                // reachable and positions stay aligned.
                storeIds.add(store_id);
                adapter.add(store_id + "    " + count);
                Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params(store_id);
            }
        });
    }

    /**
     * Builds the form both calls send: device id, ticket, app_type "2", plus store_id only when it
     * is non-null.
     */
    private Map<String, String> params(String store_id) {
        Map<String, String> params = new HashMap<>();
        params.put("Device-Id", SHTApp.deviceUuid);
        params.put("ticket", SHTApp.ticket);
        params.put("app_type", "2");
        if (store_id != null) {
            params.put("store_id", store_id);
        }
        return params;
    }
}
