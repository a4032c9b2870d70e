/*
 * Lets the user pick the shop's address from place suggestions. Each edit of the search box posts
 * the trimmed text and the shop city to the address search, and the reply refills two lists kept
 * in the same order. A tap copies the chosen place's coordinates and name into SHTApp's shop
 * location fields and closes the screen. Before each new search, the requests still pending under
 * this activity's tag are cancelled, so replies to superseded queries are dropped.
 */
package com.braverio.wjyunchu.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.braverio.wjyunchu.model.SearchAddressContentModel;
import com.braverio.wjyunchu.model.SearchAddressModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Choosing the shop's address by hand: the typed words search places (Map&a=suggestion); a tap
 * makes the place the shop's address (SHTApp.LatKD, LogKD, LocateName) and returns. The extra
 * addressName is the address shown so far.
 */
public class KDChangeAddressActivity extends BaseActivity {

    /**
     * Parallel to the adapter's rows: entry i is the place shown at row i. Both lists are cleared
     * and refilled together in search, which keeps them aligned.
     */
    private final List<SearchAddressModel> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getConentLayout() {
        return R.layout.activity_kd_change_address;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择地址"));
        ((TextView) findViewById(R.id.tv_now_address)).setText(getIntent().getStringExtra("addressName"));
        ListView lv = findViewById(R.id.lv);
        adapter = new ArrayAdapter<>(this, R.layout.item_kd_pop_text, R.id.tv_name, new ArrayList<String>());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes places directly because search adds to places and to
                // the adapter in the same order.
                SearchAddressModel place = places.get(position);
                // The pick goes out only through these shared SHTApp fields; no activity result is
                // set before finish.
                SHTApp.LatKD = place.getLat();
                SHTApp.LogKD = place.getLng();
                SHTApp.LocateName = place.getName();
                finish();
            }
        });
        ((EditText) findViewById(R.id.ed_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text sends no request and leaves the previous results
                // on screen.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    search(s.toString().trim());
                }
            }
        });
    }

    private void search(final String query) {
        // Volley drops every request queued or running under this activity's tag, so with fast
        // typing only the newest query's reply reaches the list.
        SHTApp.getHttpQueue().cancelAll(this);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.SearchAddress(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                SearchAddressContentModel model = SHTApp.gson.fromJson(json, SearchAddressContentModel.class);
                // The lists are emptied before the reply is checked, so an error code, a null
                // result or an unparseable reply leaves an empty list rather than stale places.
                places.clear();
                adapter.clear();
                if (model != null && model.getErrorCode() == 0 && model.getResult() != null) {
                    for (SearchAddressModel place : model.getResult()) {
                        places.add(place);
                        // Each row shows the name and the address on two lines.
                        adapter.add(place.getName() + "\n" + place.getAddress());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
            }
        }) {
            // Volley calls this when the request is sent; query is the final copy captured for
            // this search, and the city is read at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_type", "2");
                params.put("query", query);
                params.put("city_name", SHTApp.city_nameShop);
                return params;
            }
        };
        // The tag is what the cancelAll at the top of search matches against.
        request.setTag(this);
        SHTApp.getHttpQueue().add(request);
    }
}
