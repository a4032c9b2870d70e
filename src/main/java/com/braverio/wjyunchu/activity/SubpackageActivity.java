/*
 * Shows the group-order cart lines from the orderString extra as plain text rows under a 拼单/分袋
 * title. ininlayout parses the JSON once into KDGoodsModel entries and appends one TextView per
 * entry below the title bar.
 */
package com.braverio.wjyunchu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.KDGoodsModel;

/**
 * Group order / split bags (拼单/分袋) for the store store_id: lists the cart lines handed in as
 * orderString (SHTApp.getPayParamaString), one a row with its count.
 */
public class SubpackageActivity extends BaseActivity {

    @Override
    public int getConentLayout() {
        return R.layout.activity_kd_store;
    }

    @Override
    public void ininlayout() {
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("拼单/分袋"));
        // The rows go into the LinearLayout two levels above the title view, so they stack after
        // the title bar.
        LinearLayout root = (LinearLayout) findViewById(R.id.title).getParent().getParent();
        KDGoodsModel[] lines = SHTApp.gson.fromJson(getIntent().getStringExtra("orderString"), KDGoodsModel[].class);
        // A missing orderString makes gson return null, and the empty array then leaves only the
        // title on screen.
        for (KDGoodsModel line : lines == null ? new KDGoodsModel[0] : lines) {
            TextView row = new TextView(this);
            row.setPadding(24, 16, 24, 16);
            // For example, a line named Rice with counts 2 reads "Rice ×2".
            row.setText(line.getProduct_name() + " ×" + line.counts);
            root.addView(row);
        }
    }
}
