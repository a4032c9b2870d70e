// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview.listener), which no
// registry serves: told the chosen moment when the time picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
