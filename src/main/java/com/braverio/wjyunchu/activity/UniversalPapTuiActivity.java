package com.braverio.wjyunchu.activity;

import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/** The errand ("跑腿") publishing screen that the shop's publish links open. */
public class UniversalPapTuiActivity extends BaseActivity {

    @Override
    public int getConentLayout() {
        return R.layout.activity_kd_store;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("跑腿"));
    }
}
