/*
 * Stand-in for StatusLayoutManager 1.0.x (me.bakumon.statuslayoutmanager, served only from
 * JitPack): the callback for taps on the retry views of the empty and error layouts.
 */
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public interface OnStatusChildClickListener {

    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    void onCustomerChildClick(View view);
}
