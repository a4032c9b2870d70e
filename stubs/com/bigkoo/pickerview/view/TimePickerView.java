// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), which no registry
// serves: wheels for the year, month, day, hour, minute and second the builder's type shows, each
// followed by its label. Only moments inside the range (setRangDate) can be shown: moving a wheel
// narrows the wheels after it (days in the month, the range's first and last day and hour...). A
// field without a wheel keeps the value of the date first shown (setDate, kept inside the range;
// now when none is given). Moving a wheel tells the change listener the moment shown; confirm tells
// the select listener that moment (milliseconds 0 unless it is the range's first moment).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] value = new int[6];
    private final int[] min = new int[6];
    private final int[] max = new int[6];
    private final int[] start = new int[6];
    private final int[] end = new int[6];
    private final int startMillis;

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar s = options.startDate;
        Calendar e = options.endDate;
        if (s == null) {
            s = Calendar.getInstance();
            s.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (e == null) {
            e = Calendar.getInstance();
            e.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (e.before(s)) {
            e = s;
        }
        Calendar d = options.date != null ? options.date : Calendar.getInstance();
        if (d.before(s)) {
            d = s;
        } else if (d.after(e)) {
            d = e;
        }
        for (int i = 0; i < 6; i++) {
            start[i] = s.get(FIELDS[i]);
            end[i] = e.get(FIELDS[i]);
            value[i] = d.get(FIELDS[i]);
        }
        startMillis = s.get(Calendar.MILLISECOND);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            NumberPicker wheel = newWheel();
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelMoved(field, newVal));
            wheels[i] = wheel;
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setTextColor(options.textColorCenter);
            if (options.type[i]) {
                wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                wheelsRow.addView(label);
            }
        }
        refresh(0);
    }

    private void onWheelMoved(int field, int position) {
        value[field] = min[field] + position;
        refresh(field + 1);
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(currentDate());
        }
    }

    /** Recomputes the range of each field from the given one on and keeps the values inside them. */
    private void refresh(int fromField) {
        for (int i = fromField; i < 6; i++) {
            boolean atStart = true;
            boolean atEnd = true;
            for (int j = 0; j < i; j++) {
                atStart &= value[j] == start[j];
                atEnd &= value[j] == end[j];
            }
            min[i] = atStart ? start[i] : naturalMin(i);
            max[i] = atEnd ? end[i] : naturalMax(i);
            value[i] = Math.max(min[i], Math.min(max[i], value[i]));
            String[] texts = new String[max[i] - min[i] + 1];
            for (int k = 0; k < texts.length; k++) {
                int v = min[i] + k;
                texts[k] = i == 1 ? String.valueOf(v + 1) : i == 0 ? String.valueOf(v) : String.format(java.util.Locale.ROOT, "%02d", v);
            }
            fill(wheels[i], texts, value[i] - min[i]);
        }
    }

    private static int naturalMin(int field) {
        return field == 2 ? 1 : 0;
    }

    private int naturalMax(int field) {
        switch (field) {
            case 1:
                return 11;
            case 2: {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(value[0], value[1], 1);
                return c.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            case 3:
                return 23;
            case 4:
            case 5:
                return 59;
            default:
                return value[0] + 100;
        }
    }

    private Date currentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value[0], value[1], value[2], value[3], value[4], value[5]);
        boolean atStart = true;
        for (int i = 0; i < 6; i++) {
            atStart &= value[i] == start[i];
        }
        c.set(Calendar.MILLISECOND, atStart ? startMillis : 0);
        return c.getTime();
    }

    @Override
    protected void onSubmit(View v) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(currentDate(), v);
        }
    }
}
