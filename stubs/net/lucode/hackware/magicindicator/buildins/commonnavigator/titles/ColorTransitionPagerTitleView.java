// Stand-in for MagicIndicator's ColorTransitionPagerTitleView
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles), which no registry serves: a
// one-line tab title that shows the selected colour while its tab is selected and the normal colour
// otherwise.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor, selectedColor;
    private boolean selected;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        if (!selected) setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        if (selected) setTextColor(color);
    }

    @Override
    public void onSelected() {
        selected = true;
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        selected = false;
        setTextColor(normalColor);
    }
}
