/*
 * Shows a static about screen. ininlayout, which the base onCreate runs after setting the layout,
 * fills the title and one text line with the app name and SHTApp.versionName on separate lines.
 */
package com.braverio.wjyunchu.activity;

import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/** About us: the app's name and version. */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getConentLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("关于我们"));
        // Back only finishes this screen; nothing is returned to the caller.
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + "\n" + SHTApp.versionName);
    }
}
