package com.braverio.wjyunchu.activity;

import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/** The order form of the group-buy deal named by the extra group_id. */
public class CreateOrderActivity extends BaseActivity {

    @Override
    public int getConentLayout() {
        return R.layout.activity_kd_store;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("提交订单"));
    }
}
