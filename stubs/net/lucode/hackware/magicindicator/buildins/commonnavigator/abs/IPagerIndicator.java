// Stand-in for MagicIndicator's IPagerIndicator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs), which no registry serves: the
// view drawn over the row of titles that marks the selected one. The CommonNavigator hands it the
// titles' bounds after each layout and the scroll position as the page changes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** Each title's bounds, in tab order, in the indicator's own coordinates. */
    void onTitleBounds(List<Rect> bounds);

    /** position: the page left of the indicator; offset: 0..1 of the way to the next page. */
    void onPageScrolled(int position, float offset);
}
