/*
 * Loads the community list into a plain list. On a tap it sets SHTApp.village_id and asks
 * chooseHuHao() for the user's households in that community. An empty household list opens
 * CommunityMainActivity; otherwise the list goes to ChooseHuHaoActivity as the "list" extra. Both
 * requests go through the private post, which shows a progress dialog, passes on only a reply that
 * has a result array, and reads village_id when the request body is built.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.CommunityModel;
import com.braverio.wjyunchu.model.HuHaoModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The communities to choose from. Choosing one makes it the current community and offers the
 * user's households there (ChooseHuHaoActivity); with none, the community home opens as a visitor.
 */
public class CommunityListActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter: row i is the village_name of element i, so a tap's position
     * picks the matching community.
     */
    private final List<CommunityModel> communities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getConentLayout() {
        return R.layout.activity_communitylist;
    }

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择小区"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView mlist = findViewById(R.id.mlist);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must come before the post, because getParams reads SHTApp.village_id and the
                // household request must carry the tapped community. The value stays set app-wide
                // even if the request then fails.
                SHTApp.village_id = communities.get(position).village_id;
                post(UrlUtil.chooseHuHao(), new OnResult() {
                    @Override
                    public void result(JSONArray result) {
                        List<HuHaoModel> houses = SHTApp.gson.fromJson(result.toString(), new TypeToken<List<HuHaoModel>>() {}.getType());
                        if (houses.isEmpty()) {
                            // With no households, the community home opens directly, without a
                            // household chosen.
                            startActivity(new Intent(CommunityListActivity.this, CommunityMainActivity.class));
                        } else {
                            Intent intent = new Intent(CommunityListActivity.this, ChooseHuHaoActivity.class);
                            // Copied into an ArrayList because putExtra accepts a Serializable,
                            // not a List.
                            intent.putExtra("list", new ArrayList<>(houses));
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        // This first request sends whatever village_id is current, which may be a community chosen
        // earlier.
        post(UrlUtil.getCommunityList(), new OnResult() {
            @Override
            public void result(JSONArray result) {
                List<CommunityModel> list = SHTApp.gson.fromJson(result.toString(), new TypeToken<List<CommunityModel>>() {}.getType());
                communities.addAll(list);
                for (CommunityModel model : list) {
                    adapter.add(model.village_name);
                }
            }
        });
    }

    /**
     * Receives the reply's result array; it is called only when that array is present.
     */
    private interface OnResult {
        void result(JSONArray result);
    }

    /** Posts with the ticket and the current community; a reply with a result list reaches onResult. */
    private void post(String url, OnResult onResult) {
        // Every call shows the dialog, and both the reply and error paths hide it; a failed call
        // leaves no dialog and shows no message.
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONArray result = new JSONObject(response).optJSONArray("result");
                    // A reply without a result array, or one that fails to parse, only hides the
                    // dialog and does nothing else.
                    if (result != null) {
                        onResult.result(result);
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
                // Built when the request is sent, so village_id carries its value at that moment;
                // ticket is added only when non-empty.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("village_id", SHTApp.village_id);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }
}
