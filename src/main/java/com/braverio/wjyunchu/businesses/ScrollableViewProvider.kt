package com.braverio.wjyunchu.businesses

import android.view.View

/** A store page tab whose scrolling view the host asks before scrolling the header. */
interface ScrollableViewProvider {
    fun getScrollableView(): View
}
