/*
 * When given a ViewPager, builds one equal-width TextView tab for each adapter page. Tab taps move
 * the pager, the pager's selection repaints the tabs, and every pager event is passed on to the
 * one listener set by setSmartPageChangeListener. select recomputes the tab colours, so a colour
 * change shows at once.
 */
package com.braverio.wjyunchu.businesses

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * The store page's tab strip: one tab per pager page, titled by the adapter; a tap selects the
 * page, the selected tab is in the indicator colour, and page changes go to the listener set.
 */
class SmartTabLayout1(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * This is the selected tab's colour until setSelectedIndicatorColors gives a non-zero first
     * value.
     */
    private var indicatorColor = Color.parseColor("#06c1ae")
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var pager: ViewPager? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * Only the first colour counts, and 0 keeps the current one. The tabs are repainted straight
     * away for the pager's current page.
     */
    fun setSelectedIndicatorColors(vararg colors: Int) {
        if (colors.isNotEmpty() && colors[0] != 0) {
            indicatorColor = colors[0]
        }
        select(pager?.currentItem ?: 0)
    }

    fun setSmartPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListener = listener
    }

    /**
     * position is a tab index; an index with no tab is ignored.
     */
    fun setTitle(position: Int, title: String) {
        (getChildAt(position) as? TextView)?.text = title
    }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        removeAllViews()
        // With no adapter the strip stays empty, so the adapter must be set on the pager before
        // this call.
        val adapter = viewPager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(0, 20, 0, 20)
            tab.setOnClickListener { viewPager.currentItem = i }
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // pageChangeListener is read when each event comes, so it may be set before or after this
        // call.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                select(position)
                pageChangeListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener?.onPageScrollStateChanged(state)
            }
        })
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        // Every child must be a TextView; tabs other than the one at position are painted dark
        // grey.
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == position) indicatorColor else Color.DKGRAY)
        }
    }
}
