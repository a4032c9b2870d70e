/*
 * Supplies a ViewPager with three fixed pages from the views passed in: position 0 is the food
 * layout, 1 is the layInfoNew argument and 2 is the layCommentNew argument. Page titles come from
 * SHTApp.getForeign. instantiateItem adds the stored view to the container and returns that same
 * view as the page key. isViewFromObject then compares views by equality, and destroyItem removes
 * them again.
 */
package com.braverio.wjyunchu.businesseses

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.example.learn.businesseses.MerchantCommentLayoutNew
import com.example.learn.businesseses.MerchantInfoLayoutNew
import com.braverio.wjyunchu.SHTApp

class MerchantPageAdapterNew(
    context: Context,
    layFoodNew: com.braverio.wjyunchu.businesseses.MerchantFoodLayoutNew,
    layInfoNew: MerchantCommentLayoutNew,
    layCommentNew: MerchantInfoLayoutNew
) : PagerAdapter() {
    private val layFood: com.braverio.wjyunchu.businesseses.MerchantFoodLayoutNew?
    private val layInfo: MerchantCommentLayoutNew?
    private val layComment: MerchantInfoLayoutNew?

    init {
        layFood = layFoodNew
        layInfo = layInfoNew
        layComment = layCommentNew
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> SHTApp.getForeign("商品")
            1 -> SHTApp.getForeign("评价")
            2 -> SHTApp.getForeign("商家")
            else -> ""
        }
    }


    /**
     * getItem returns the stored instance, so a page is never rebuilt, only re-added after
     * destroyItem removed it.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = getItem(position)
        container.addView(view)
        return view
    }

    /**
     * Positions outside 0..2 throw; getCount returning 3 keeps the pager inside that range.
     */
    fun getItem(position: Int): View {
        return when (position) {
            0 -> layFood!!
            1 -> layInfo!!
            2 -> layComment!!
            else -> throw java.lang.RuntimeException("getItem error position $position")
        }
    }

    override fun getCount(): Int {
        return 3
    }

}
