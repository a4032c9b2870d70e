// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener), which
// no registry serves: told the chosen position on each level when the options picker is confirmed
// (0 for a level not shown).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
