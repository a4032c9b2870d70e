/*
 * Picks a layout resource from SHTApp.guess_you_like_tpye values 1 to 3, returns 0 for any other
 * value, and does no view setup of its own.
 */
package com.braverio.wjyunchu.activity;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

public class ShelvesActivity extends BaseActivity {
    @Override
    public int getConentLayout() {
        switch (SHTApp.guess_you_like_tpye) {
            case 1:
                return R.layout.com_facebook_activity_layout;
            case 2:
                return R.layout.com_facebook_login_fragment;
            case 3:
                return R.layout.fab__listview_container;
        }
        return 0;
    }

    @Override
    public void ininlayout() {
    }
}
