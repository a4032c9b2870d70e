/*
 * Lists the group-buy deals of one category and opens a deal's detail screen on tap. ininlayout
 * wires the list, then posts once with the catUrl extra as cat_url. The answer appends each deal
 * both to deals and, as a "name, symbol and price" line, to the adapter, so list position i and
 * deals index i always name the same deal. The tap handler reads the prices back from that stored
 * JSON, not from the row text.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The group-buy deals of the category named by the extra catUrl (Group&a=ajaxList); a deal opens
 * its detail, TuWenInfosActivity, with its prices.
 */
public class TuanGouOtherActivity extends BaseActivity {

    /**
     * Raw deal objects in display order; filled only by the answer callback and read by the tap
     * handler.
     */
    private JSONArray deals = new JSONArray();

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
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("团购"));
        ListView lv = findViewById(R.id.lv);
        // Rows are plain strings shown in the tv_name view of item_kd_pop_text.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_kd_pop_text, R.id.tv_name);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only because deals and the adapter are appended together, so the row
                // position is also the array index.
                JSONObject deal = deals.optJSONObject(position);
                Intent intent = new Intent(TuanGouOtherActivity.this, TuWenInfosActivity.class);
                intent.putExtra("group_id", deal.optString("group_id"));
                // Both the current and the old price go to the detail screen as formatted strings.
                intent.putExtra("now_priceString", Utils.doubleTrans(deal.optDouble("price")));
                intent.putExtra("old_priceString", Utils.doubleTrans(deal.optDouble("old_price")));
                startActivity(intent);
            }
        });
        post(UrlUtil.getTuanList(), new Answer() {
            @Override
            public void answer(JSONObject envelope) {
                JSONArray list = envelope.optJSONArray("result");
                // A missing result array adds no rows, because the null check sits in the loop
                // condition.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject deal = list.optJSONObject(i);
                    deals.put(deal);
                    adapter.add(deal.optString("name") + "    " + SHTApp.urrency_symbol + Utils.doubleTrans(deal.optDouble("price")));
                }
            }
        }, "cat_url", getIntent().getStringExtra("catUrl"));
    }
}
