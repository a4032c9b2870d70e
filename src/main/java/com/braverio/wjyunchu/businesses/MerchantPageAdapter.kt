/*
 * Backs a fixed three-page ViewPager whose pages are layout views the caller builds once and
 * passes in. Each view doubles as its own page key: instantiateItem adds it to the container and
 * returns it, isViewFromObject compares by equality, and destroyItem removes it again.
 */
package com.braverio.wjyunchu.businesses

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.braverio.wjyunchu.SHTApp

class MerchantPageAdapter(
    context: Context,
    private val layFood: MerchantFoodLayout,
    private val layInfo: MerchantCommentLayout,
    private val layComment: MerchantInfoLayout

) : PagerAdapter() {



    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Titles follow the same position order as getItem. A position outside 0 to 2 gets an empty
     * title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> SHTApp.getForeign("商品")
            1 -> SHTApp.getForeign("评价")
            2 -> SHTApp.getForeign("商家")
            else -> ""
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = getItem(position)
        container.addView(item)
        return item
    }
    /**
     * Any position other than 0 to 2 throws, so getCount must stay at 3 to match.
     */
    fun getItem(position: Int): View {
        when(position) {
            0 -> return layFood
            1 -> return layInfo
            2 -> return layComment
            else -> throw RuntimeException("getItem error position " + position)
        }
    }

    override fun getCount(): Int {
        return 3
    }

}
