package com.braverio.wjyunchu.businesseses

import android.view.View

/** A store page tab (MerchantPageLayoutNew's form) whose scrolling view the host asks. */
interface ScrollableViewProviderNew {
    fun getScrollableView(): View
}
