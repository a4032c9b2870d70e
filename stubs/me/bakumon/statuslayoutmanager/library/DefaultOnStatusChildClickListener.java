/*
 * Stand-in for StatusLayoutManager 1.0.x (me.bakumon.statuslayoutmanager): the listener with
 * empty bodies that screens subclass, overriding what they handle.
 */
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public class DefaultOnStatusChildClickListener implements OnStatusChildClickListener {

    @Override
    public void onEmptyChildClick(View view) {
    }

    @Override
    public void onErrorChildClick(View view) {
    }

    @Override
    public void onCustomerChildClick(View view) {
    }
}
