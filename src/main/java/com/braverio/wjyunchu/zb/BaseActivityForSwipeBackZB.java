package com.braverio.wjyunchu.zb;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of the live screens; they set their own content view and progress dialog.
 */
public class BaseActivityForSwipeBackZB extends FragmentActivity {
}
