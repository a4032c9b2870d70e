package com.braverio.wjyunchu.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.KDGoodsModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;

import org.json.JSONObject;

/**
 * The order form: the group-buy deal named by the extra group_id (Group&a=detail), or the cart
 * lines of the extra orderString for the store store_id, with the total (packing and seckill as
 * the store's settle bar counts them). "提交订单" submits it
 * (Group&a=buy, or Shop&a=save_order), shows the server's answer and closes. Payment is not here.
 */
public class CreateOrderActivity extends BaseActivity {

    private String group_id;
    private ArrayAdapter<String> adapter;
    private TextView tv_total;
    private double total;

    @Override
    public int getConentLayout() {
        return R.layout.activity_create_order;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("提交订单"));
        adapter = new ArrayAdapter<>(this, R.layout.item_kd_pop_text, R.id.tv_name);
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
        tv_total = findViewById(R.id.tv_total);
        TextView btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("提交订单"));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        group_id = getIntent().getStringExtra("group_id");
        if (group_id != null) {
            post(UrlUtil.getNewGroupData(), new Answer() {
                @Override
                public void answer(JSONObject envelope) {
                    JSONObject deal = envelope.optJSONObject("result");
                    if (deal != null) {
                        addLine(deal.optString("name"), 1, deal.optDouble("price"));
                    }
                }
            }, "group_id", group_id);
        } else {
            for (KDGoodsModel line : SHTApp.gson.fromJson(getIntent().getStringExtra("orderString"), KDGoodsModel[].class)) {
                addLine(line.getProduct_name(), line.counts, line.getMoney());
            }
        }
    }

    /** One line of the order (name × count, its money as the store's settle bar counts it); the total grows by it. */
    private void addLine(String name, int count, double money) {
        adapter.add(name + " ×" + count + "    " + SHTApp.urrency_symbol + Utils.doubleTrans(Math.round(money * 100) / 100.0));
        total += money;
        tv_total.setText(SHTApp.getForeign("合计：") + SHTApp.urrency_symbol + Utils.doubleTrans(Math.round(total * 100) / 100.0));
    }

    private void submit() {
        Answer done = new Answer() {
            @Override
            public void answer(JSONObject envelope) {
                JSONObject result = envelope.optJSONObject("result");
                Toast(result != null ? SHTApp.getForeign("下单成功，订单号：") + result.optString("order_id")
                        : envelope.optString("errorMsg"));
                finish();
            }
        };
        if (group_id != null) {
            post(UrlUtil.createOrder(), done, "group_id", group_id);
        } else {
            post(UrlUtil.saveOrder(), done, "store_id", getIntent().getStringExtra("store_id"),
                    "goods", getIntent().getStringExtra("orderString"));
        }
    }
}
