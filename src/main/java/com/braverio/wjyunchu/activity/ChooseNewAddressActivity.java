/*
 * Searches places for the words typed in ed_search and returns the tapped one to the caller. Each
 * search cancels any pending one by TAG. It posts the query, plus the "city" extra when set, to
 * SearchAddress(), then rebuilds the list from the reply's result array. A search also runs once
 * as the screen opens, with whatever the field holds. The tapped place goes back under result code
 * 120, with the SearchAddressModle as "model" and its city as "name". onDestroy cancels any
 * pending search so that no reply reaches a closed screen.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.SearchAddressModle;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the place of an address: the places the place search (Map&a=suggestion) finds for the
 * typed words, near the "city" extra. A tap returns the place with result 120: "model" the
 * SearchAddressModle, "name" its city.
 */
public class ChooseNewAddressActivity extends BaseActivity {

    private static final String TAG = "ChooseNewAddressActivity";
    private EditText ed_search;
    private TextView tv_nodata;
    private ListView lv_places;
    /**
     * Holds the places behind the rows now shown; row i is built from element i, so a tap's
     * position indexes it directly.
     */
    private final List<SearchAddressModle> places = new ArrayList<>();
    /**
     * Null or empty when the caller gives no "city" extra, and then the search is sent without a
     * city.
     */
    private String city;

    @Override
    public int getConentLayout() {
        return R.layout.activity_choose_new_address;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择位置"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        city = getIntent().getStringExtra("city");
        ed_search = findViewById(R.id.ed_search);
        ed_search.setHint(SHTApp.getForeign("搜索地点"));
        TextView btn_search = findViewById(R.id.btn_search);
        btn_search.setText(SHTApp.getForeign("搜索"));
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        tv_nodata = findViewById(R.id.tv_nodata);
        tv_nodata.setText(SHTApp.getForeign("未搜索到相关地点"));
        lv_places = findViewById(R.id.lv_places);
        lv_places.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchAddressModle place = places.get(position);
                Intent data = new Intent();
                data.putExtra("model", place);
                data.putExtra("name", place.city);
                setResult(120, data);
                finish();
            }
        });
        // The first search runs with whatever the field holds at that moment, usually an empty
        // query.
        search();
    }

    private void search() {
        final String query = ed_search.getText().toString().trim();
        // Only the newest search may reply, so an older, slower reply cannot overwrite newer
        // results.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.SearchAddress(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a reply with no result array or with bad JSON shows
                // an empty list and the no-data text.
                places.clear();
                try {
                    JSONArray result = new JSONObject(response).optJSONArray("result");
                    if (result != null) {
                        List<SearchAddressModle> found = SHTApp.gson.fromJson(result.toString(),
                                new TypeToken<List<SearchAddressModle>>() {}.getType());
                        places.addAll(found);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<String> rows = new ArrayList<>();
                for (SearchAddressModle place : places) {
                    // Each row shows the place name and its city, separated by two spaces.
                    rows.add(place.name + "  " + place.city);
                }
                lv_places.setAdapter(new ArrayAdapter<>(ChooseNewAddressActivity.this, android.R.layout.simple_list_item_1, rows));
                // The no-data label shows exactly when no place was found.
                tv_nodata.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the previous rows stay as they were, and only a toast is
                // shown.
                Toast(SHTApp.getForeign("网络请求失败"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // ticket is sent only when it is non-empty; city is likewise sent only when set.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("query", query);
                if (!TextUtils.isEmpty(city)) {
                    map.put("city", city);
                }
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }
}
