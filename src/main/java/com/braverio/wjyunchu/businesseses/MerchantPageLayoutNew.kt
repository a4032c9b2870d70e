/*
 * Hosts a three-page merchant screen: a tab strip drives a pager whose pages are the food, layInfo
 * and layComment layouts built in the constructor, and a button opens SubpackageActivity for the
 * current store. Either initViewData overload hands the shop model to the food and layComment
 * pages, records store_id and the model, and gives pages a reference back to this layout. The
 * layInfo page is filled later, once, by loadView. One initViewData call must come before loadView
 * or a tap on tv_pd_fd, since both read lateinit fields it sets. Switching tabs slides the
 * optional laySettle bar in on the first page and out on the others.
 */
package com.braverio.wjyunchu.businesseses

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.example.learn.businesseses.MerchantCommentLayoutNew
import com.example.learn.businesseses.MerchantInfoLayoutNew
import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.SubpackageActivity
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.util.AnimationUtil

class MerchantPageLayoutNew(
    context: Context,
    attrs: AttributeSet?
) :
    LinearLayout(context, attrs) {
    lateinit var vPager: ViewPager2
    lateinit var pagerAdapter: MerchantPageAdapterNew
    lateinit var vSmartTab: SmartTabLayout1
    var layFood: MerchantFoodLayoutNew
    var layInfo: MerchantCommentLayoutNew
    var layComment: MerchantInfoLayoutNew
    /**
     * Set by the first loadView call so that the layInfo page is initialized at most once.
     */
    var loadCompleted = false
    lateinit var tv_pd_fd: TextView
    /**
     * Index of the page on which a laySettle animation last ran; it only changes while laySettle
     * is non-null, so it stays 0 until a bar is attached.
     */
    var crrentIndex = 0

    lateinit var resultModelNew: ShopInFoResultModel
    /**
     * True while the bar counts as shown; starts true because the pager opens on page 0, where the
     * bar belongs.
     */
    private var isIn = true
    /**
     * While null, page changes only flip isIn and no animation runs.
     */
    var laySettle: MerchantShopCarLayout? = null
    var hight = 0f

    /**
     * Stores the height and forwards it to the food page.
     */
    fun initScollerHeight(hightScooler: Float) {
        hight = hightScooler
        layFood.initScollerHeight(hight)
    }

    /**
     * Replaces the title of the tab at index 1, the second page, with the given count.
     */
    fun setPJCount(count: String) {
        vSmartTab.setTitle(1, count)
    }

    /**
     * The food page also receives rootView; both page layouts get this instance so they can call
     * back into it.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup) {
        layFood.initViewData(resultModel, rootView)
        store_id = resultModel.store_id
        resultModelNew = resultModel
        layFood.setPageLayout(this)
        layInfo.setPageLayout(this)
        layComment.initViewData(resultModelNew)
    }

    lateinit var store_id: String
    /**
     * Same as the two-argument overload except that the food page also receives goods_id and
     * sort_id.
     */
    fun initViewData(
        resultModel: ShopInFoResultModel,
        rootView: ViewGroup,
        goods_id: String,
        sort_id: String
    ) {
        layFood.initViewData(resultModel, rootView, goods_id, sort_id)
        store_id = resultModel.store_id
        resultModelNew = resultModel
        layFood.setPageLayout(this)
        layInfo.setPageLayout(this)
        layComment.initViewData(resultModelNew)
    }

    fun setMainHandler(mainHandler: Handler) {
        layFood.setMainHandler(mainHandler)
    }

    /**
     * Requires initViewData first, since resultModelNew is lateinit; later calls do nothing.
     */
    fun loadView() {
        if (!loadCompleted) {
            loadCompleted = true
            layInfo.initViewData(resultModelNew)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate() // 布局加载完成时回调
        // Called after this view is inflated from XML; the pages already exist from the init
        // block, and their order here fixes the tab indexes, so index 1 is layInfo.
        pagerAdapter = MerchantPageAdapterNew(
            context, layFood,
            layInfo,layComment
        )
        vPager.adapter = pagerAdapter
        // With three pages, a limit of 3 keeps every page retained instead of rebuilt when
        // switching tabs.
        vPager.offscreenPageLimit = 3
        vSmartTab.setViewPager(vPager)
    }

    /**
     * True when the visible page's scrollable view is not at its top (direction -1 means upward);
     * the adapter item must implement ScrollableViewProvider or the cast throws
     * ClassCastException.
     */
    fun canScrollVertically(): Boolean {
        val viewProvider =
            pagerAdapter.getItem(vPager.currentItem) as ScrollableViewProvider
        return viewProvider.getScrollableView().canScrollVertically(-1)
    }

    /**
     * Same check through ScrollableViewProviderNew; scollerHeight does not affect the result.
     */
    fun canScrollVertically(scollerHeight: Float): Boolean {
        val viewProvider =
            pagerAdapter.getItem(vPager.currentItem) as ScrollableViewProviderNew
        return viewProvider.getScrollableView()
            .canScrollVertically(-1)
    }

    fun setHandler(handler: Handler) {
        if (layFood == null)
            layFood = MerchantFoodLayoutNew(context)
        layFood.setHandlerFood(handler)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.merchant_page_layout, this) // 加载布局
        vSmartTab = findViewById(R.id.vSmartTab)
        tv_pd_fd = findViewById(R.id.tv_pd_fd)
        val mobile_head_color: Int = SHTApp.mobile_head_color
        // Builds an outlined pill: transparent fill, 25px corners and a 1px border, with border
        // and text both in the app header color.
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        drawable.setCornerRadius(25f)
        //设置边框的宽度
        drawable.setStroke(1, mobile_head_color)
        tv_pd_fd.background = drawable
        tv_pd_fd.setTextColor(SHTApp.mobile_head_color)
        vPager = findViewById(R.id.vPager)
        layFood =
            MerchantFoodLayoutNew(
                context
            )
        layInfo = MerchantCommentLayoutNew(context)
        layComment = MerchantInfoLayoutNew(context)
        findViewById<View>(R.id.re_fd).visibility = View.GONE
        vSmartTab.setSmartPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Example: starting on 0 with isIn true, selecting 1 sets isIn false and crrentIndex 1
            // and plays the out animation; then selecting 2 returns early; then selecting 0 sets
            // isIn true and crrentIndex 0 and plays the in animation.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        // Returning while already shown keeps the in animation from replaying.
                        if (isIn) return
                        isIn = true
                        if (laySettle != null && crrentIndex != 0) {
                            crrentIndex = 0
                            laySettle!!.startAnimation(
                                AnimationUtil.createInAnimation(
                                    context,
                                    laySettle!!.measuredHeight
                                )
                            )
                        }
                    }

                    // Pages 1 and 2 share the hide logic, so moving between them hits the isIn
                    // check and the bar is not animated out twice.
                    1 -> {
                        if (!isIn) return
                        isIn = false
                        if (laySettle != null && crrentIndex != 1) {
                            crrentIndex = 1
                            laySettle!!.startAnimation(
                                AnimationUtil.createOutAnimation(
                                    context,
                                    laySettle!!.measuredHeight
                                )
                            )
                        }
                    }

                    2 -> {
                        if (!isIn) return
                        isIn = false
                        if (laySettle != null && crrentIndex != 2) {
                            crrentIndex = 2
                            laySettle!!.startAnimation(
                                AnimationUtil.createOutAnimation(
                                    context,
                                    laySettle!!.measuredHeight
                                )
                            )
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(
                state: Int
            ) {
            }
        })
        // Sends store_id and the pay parameter string SHTApp builds from it; a tap before
        // initViewData throws, because store_id is lateinit.
        tv_pd_fd.setOnClickListener {
            val intent = Intent(context, SubpackageActivity::class.java)
            intent.putExtra("orderString", SHTApp.getPayParamaString(store_id))
            intent.putExtra("store_id", store_id)
            context.startActivity(intent)
        }
    }
}
