/*
 * Shows the zb_activity_live_list_new layout, registers itself with AppManager on create, and asks
 * AppManager to finish it by class on destroy.
 */
package com.braverio.wjyunchu.zb;

import android.os.Bundle;

import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;

public class LiveListPageActivity extends BaseActivityForSwipeBackZB {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将当前Activity加入管理器中
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_live_list_new);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将Activity销毁
        AppManager.getAppManager().finishActivity(LiveListPageActivity.class);
    }
}
