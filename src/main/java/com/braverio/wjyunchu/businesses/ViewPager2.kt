package com.braverio.wjyunchu.businesses

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The store page's pager of the goods, comments and info pages. */
class ViewPager2(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
