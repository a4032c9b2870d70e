// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), which no registry
// serves, as the project's modified copy behaves: linked wheels of one to three levels. setPicker
// may be given the same flat list of ZBAreaModel for every level: the items under the one chosen on
// a wheel are its getSon_list(), and a ZBAreaModel shows its getArea_name(). Other items show their
// toString(), and for them a later level may be given the standard way, as lists per item of the
// level before. All wheels start at the first item each time setPicker is called. Moving a wheel
// tells the change listener, and with isRestoreItem(true) sets the wheels after it back to their
// first item. Confirm tells the select listener the positions (0 for a level not shown); when a
// shown wheel has nothing on it, nothing was chosen and the picker just closes.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.model.ZBAreaModel;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected = new int[3];
    private List<T> level1 = Collections.emptyList();
    private List<?> options2;
    private List<?> options3;
    private int levels;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            NumberPicker wheel = newWheel();
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelMoved(level, newVal));
            wheels[i] = wheel;
            wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setPicker(List<T> options1Items, List<?> options2Items) {
        setData(options1Items, options2Items, null, options2Items == null ? 1 : 2);
    }

    public void setPicker(List<T> options1Items, List<?> options2Items, List<?> options3Items) {
        setData(options1Items, options2Items, options3Items,
                options2Items == null ? 1 : options3Items == null ? 2 : 3);
    }

    private void setData(List<T> l1, List<?> l2, List<?> l3, int levels) {
        this.level1 = l1 == null ? Collections.emptyList() : l1;
        this.options2 = l2;
        this.options3 = l3;
        this.levels = levels;
        selected[0] = selected[1] = selected[2] = 0;
        for (int i = 0; i < 3; i++) {
            wheels[i].setVisibility(i < levels ? View.VISIBLE : View.GONE);
        }
        refresh(0);
    }

    private void onWheelMoved(int level, int position) {
        selected[level] = position;
        for (int next = level + 1; next < levels; next++) {
            if (options.restoreItem) {
                selected[next] = 0;
            }
        }
        refresh(level + 1);
        if (options.optionsSelectChangeListener != null) {
            options.optionsSelectChangeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
        }
    }

    /** Fills the wheels from the given level on, keeping each position inside its list. */
    private void refresh(int fromLevel) {
        for (int level = fromLevel; level < levels; level++) {
            List<?> items = itemsOf(level);
            if (selected[level] >= items.size()) {
                selected[level] = Math.max(0, items.size() - 1);
            }
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = textOf(items.get(i));
            }
            fill(wheels[level], texts, selected[level]);
        }
        for (int level = levels; level < 3; level++) {
            selected[level] = 0;
        }
    }

    private List<?> itemsOf(int level) {
        if (level == 0) {
            return level1;
        }
        List<?> parents = itemsOf(level - 1);
        int p = selected[level - 1];
        if (p >= parents.size()) {
            return Collections.emptyList();
        }
        Object parent = parents.get(p);
        if (parent instanceof ZBAreaModel) {
            List<ZBAreaModel> sons = ((ZBAreaModel) parent).getSon_list();
            return sons == null ? Collections.emptyList() : sons;
        }
        // The standard form: options2 holds a list per level-1 item, options3 a list of lists.
        Object given = level == 1 ? options2 : options3;
        if (!(given instanceof List)) {
            return Collections.emptyList();
        }
        Object perFirst = ((List<?>) given).size() > selected[0] ? ((List<?>) given).get(selected[0]) : null;
        if (level == 2 && perFirst instanceof List) {
            perFirst = ((List<?>) perFirst).size() > selected[1] ? ((List<?>) perFirst).get(selected[1]) : null;
        }
        return perFirst instanceof List ? (List<?>) perFirst : Collections.emptyList();
    }

    private static String textOf(Object item) {
        if (item instanceof ZBAreaModel) {
            String name = ((ZBAreaModel) item).getArea_name();
            return name == null ? "" : name;
        }
        return String.valueOf(item);
    }

    @Override
    protected void onSubmit(View v) {
        for (int level = 0; level < levels; level++) {
            if (itemsOf(level).isEmpty()) {
                return;
            }
        }
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }
    }
}
