/*
 * Errand-publishing form with a category spinner filled from the server, a goods field and an
 * address field. ininlayout binds the views and requests the categories. The publish button runs
 * publish, which validates the two text fields and posts them with the chosen category's id; when
 * a result comes back it shows the publish number and closes. catIds and the spinner's adapter are
 * filled in the same loop, so a spinner position is also an index into catIds.
 */
package com.braverio.wjyunchu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The errand ("跑腿") form that the shop's publish links open: a category (Service&a=cat_list),
 * what to buy and the delivery address; publishing (Service&a=publish_buy_data) shows the server's
 * answer and, once published, closes.
 */
public class UniversalPapTuiActivity extends BaseActivity {

    /**
     * Category ids, index-aligned with the names in the spinner adapter.
     */
    private final List<String> catIds = new ArrayList<>();
    private Spinner sp_cat;
    private EditText ed_goods, ed_address;

    @Override
    public int getConentLayout() {
        return R.layout.activity_pao_tui;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("跑腿"));
        sp_cat = findViewById(R.id.sp_cat);
        ed_goods = findViewById(R.id.ed_goods);
        ed_goods.setHint(SHTApp.getForeign("要买什么"));
        ed_address = findViewById(R.id.ed_address);
        ed_address.setHint(SHTApp.getForeign("收货地址"));
        TextView btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("发布"));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        // Starts empty; entries arrive only through the category request below.
        final ArrayAdapter<String> cats = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        sp_cat.setAdapter(cats);
        post(UrlUtil.helpmebuy(), new Answer() {
            @Override
            public void answer(JSONObject envelope) {
                JSONArray list = envelope.optJSONArray("result");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // The id and the name are added together so catIds and the spinner stay in
                    // step.
                    catIds.add(list.optJSONObject(i).optString("cat_id"));
                    cats.add(list.optJSONObject(i).optString("cat_name"));
                }
            }
        });
    }

    private void publish() {
        String goods = ed_goods.getText().toString().trim();
        String address = ed_address.getText().toString().trim();
        // Both fields are trimmed first, so spaces alone count as empty. Goods are checked before
        // the address, so when both are blank only the goods message shows.
        if (TextUtils.isEmpty(goods)) {
            Toast(SHTApp.getForeign("商品不能为空！"));
            return;
        }
        if (TextUtils.isEmpty(address)) {
            Toast(SHTApp.getForeign("地址不能为空！"));
            return;
        }
        // With no categories loaded the spinner has no valid selection, so catIds is not indexed
        // and a blank cat_id is sent.
        String cat_id = catIds.isEmpty() ? "" : catIds.get(sp_cat.getSelectedItemPosition());
        post(UrlUtil.buyUrl(), new Answer() {
            @Override
            public void answer(JSONObject envelope) {
                JSONObject result = envelope.optJSONObject("result");
                // A missing result object means the publish failed; the server's errorMsg is shown
                // and the form stays open for another try.
                if (result == null) {
                    Toast(envelope.optString("errorMsg"));
                    return;
                }
                Toast(SHTApp.getForeign("发布成功，编号：") + result.optString("publish_id"));
                finish();
            }
        }, "cat_id", cat_id, "goods_name", goods, "address", address);
    }
}
