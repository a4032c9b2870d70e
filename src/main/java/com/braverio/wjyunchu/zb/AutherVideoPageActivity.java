/*
 * Shows an author's page by hosting a ZhuBoInfoFragment from the layout and passing it the "id"
 * intent extra through refreshNew. The screen registers with AppManager on create and is removed
 * again on destroy.
 */
package com.braverio.wjyunchu.zb;

import android.os.Bundle;

import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.fragment.ZhuBoInfoFragment;

public class AutherVideoPageActivity extends BaseActivityForSwipeBackZB {
    private String author_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        setContentView(R.layout.zb_auther_page);
        author_id = getIntent().getStringExtra("id");
        // This lookup must follow setContentView, because the fragment comes from the inflated
        // layout.
        ZhuBoInfoFragment fragment = (ZhuBoInfoFragment) getSupportFragmentManager().findFragmentById(R.id.tg_live22);
        fragment.refreshNew(author_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(AutherVideoPageActivity.class);
    }
}
