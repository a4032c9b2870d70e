/*
 * Lists the current community's entries of one kind, each a name with a page address, and opens
 * the page of a tapped entry in WebViewActivity. Each subclass gives only the listing address
 * through url(). onCreateView builds the list, then posts device id, ticket when logged in, and
 * village id. The reply fills the adapter with names and urls with addresses in the same order, so
 * a row's position finds its address.
 */
package com.braverio.wjyunchu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.util.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A community page that lists the current community's entries of one kind (each a name and a
 * page); tapping one opens its page.
 */
abstract class CommunityLinkListFragment extends Fragment {

    /** The address that lists the entries. */
    abstract String url();

    /**
     * Parallel to the adapter's rows: row i's address is at index i.
     */
    private final List<String> urls = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_list, container, false);
        // The fragment's field outlives its view while each view gets a new adapter, so clearing
        // keeps the two lists aligned from index 0.
        urls.clear();
        ListView mlistview = view.findViewById(R.id.mlistview);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // An entry with an empty address does nothing when tapped.
                if (!TextUtils.isEmpty(urls.get(position))) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", urls.get(position));
                    startActivity(intent);
                }
            }
        });
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray result;
                try {
                    // A reply that is not JSON is ignored, leaving the list empty.
                    result = new JSONObject(response).optJSONArray("result");
                } catch (JSONException e) {
                    return;
                }
                // With no result array the loop does not run.
                for (int i = 0; result != null && i < result.length(); i++) {
                    // optString gives an empty string for a missing name or url, so each entry
                    // still adds one row and one address.
                    adapter.add(result.optJSONObject(i).optString("name"));
                    urls.add(result.optJSONObject(i).optString("url"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when logged in; the village id picks the community.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("village_id", SHTApp.village_id);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
        return view;
    }
}
