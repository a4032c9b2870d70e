/*
 * Hosts a three-page merchant pager (food, comment and info layouts) under a tab strip, and slides
 * the settle bar in or out when the selected tab changes. The init block inflates the layout,
 * styles the split-order button in the app head color and builds the three page views.
 * onFinishInflate then wraps those pages in MerchantPageAdapter and binds the tab strip to the
 * pager. initViewData must run before the split-order button is tapped or loadView is called,
 * because both read the lateinit store_id and resultModelNew. The scroll checks ask the current
 * page's ScrollableViewProvider whether its content can still scroll upward.
 */
package com.braverio.wjyunchu.business

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.SubpackageActivity
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.util.AnimationUtil

import kotlin.math.abs

class MerchantPageLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    @JvmField
    var vPager: ViewPager2

    lateinit var vSmartTab: SmartTabLayout1

    /**
     * Tracks whether the settle bar is shown; it starts true, so page 0 needs no slide-in at
     * first.
     */
    private var isIn = true

    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    //当前选中
    var crrentIndex = 0

    @JvmField
    var layFood: MerchantFoodLayout
    //评价
    var layInfo: MerchantCommentLayout
    //店铺信息
    var layComment: MerchantInfoLayout

    /**
     * Assigned in onFinishInflate; both canScrollVertically methods throw if called before that.
     */
    lateinit var pagerAdapter: MerchantPageAdapter

    //页面最大滑动高度
    var hight = 0f
    //存放店铺id
    lateinit var store_id:String
    //存放店铺的信息
    lateinit var resultModelNew:ShopInFoResultModel

    lateinit var tv_pd_fd:TextView

    //点单分单
    init {
        // Inflates into this view, so the findViewById calls below resolve the inflated children.
        LayoutInflater.from(context).inflate(R.layout.merchant_page_layout, this)
        tv_pd_fd = findViewById<View>(R.id.tv_pd_fd) as TextView
        val dynamicColor = SHTApp.mobile_head_color
        val dynamicBg = GradientDrawable()
        // Color 0 is a transparent fill, so only the 1px head-color stroke and the 25f rounded
        // corners show.
        dynamicBg.setColor(0)
        dynamicBg.cornerRadius = 25f
        dynamicBg.setStroke(1, dynamicColor)
        tv_pd_fd!!.setBackground(dynamicBg)
        tv_pd_fd!!.setTextColor(SHTApp.mobile_head_color)
        tv_pd_fd!!.setText(SHTApp.getForeign("拼单/分袋"))
        vPager = findViewById<View>(R.id.vPager) as ViewPager2
        vSmartTab = findViewById<View>(R.id.vSmartTab) as SmartTabLayout1
        vSmartTab.setSelectedIndicatorColors(SHTApp.mobile_head_color)
        layFood = MerchantFoodLayout(context)
        layInfo = MerchantCommentLayout(context)
        layComment = MerchantInfoLayout(context)

        vSmartTab.setSmartPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Page 0 slides the settle bar in and pages 1 and 2 slide it out. The isIn guard stops
            // repeat animations: moving from page 1 to page 2 returns early because isIn is
            // already false.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (isIn) return
                        isIn = true
                        if (laySettle != null && crrentIndex != 0) {
                            crrentIndex = 0
                            // Passes laySettle's measured height to AnimationUtil as the animation
                            // distance.
                            laySettle!!.startAnimation(
                                AnimationUtil.createInAnimation(
                                    context,
                                    laySettle!!.getMeasuredHeight()
                                )
                            );
                        }
                    }
                    1 -> {
                        if (!isIn) return
                        isIn = false
                        if (laySettle != null && crrentIndex != 1) {
                            crrentIndex = 1
                            laySettle!!.startAnimation(
                                AnimationUtil.createOutAnimation(
                                    context,
                                    laySettle!!.getMeasuredHeight()
                                )
                            );
                        }
                    }
                    2 -> {
                        if (!isIn) return
                        isIn = false
                        if (laySettle != null && crrentIndex != 2) {
                            crrentIndex = 2
                        }
                        // The safe call skips the animation when no settle bar has been set.
                        laySettle?.startAnimation(
                            AnimationUtil.createOutAnimation(
                                context,
                                laySettle!!.getMeasuredHeight()
                            )
                        );
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Opens SubpackageActivity with the pay parameter string for store_id. If initViewData has
        // not run yet, reading the lateinit store_id throws.
        tv_pd_fd!!.setOnClickListener() {
            var it = Intent(context, SubpackageActivity::class.java)
            it.putExtra("orderString", SHTApp.getPayParamaString(store_id))
            it.putExtra("store_id", store_id)
            context.startActivity(it)
        }
    }

    /**
     * Stores the maximum scroll height read by canScrollVertically(Float) and forwards it to the
     * food page.
     */
    fun initScollerHeight(hightScooler: Float) {
        this.hight = hightScooler
        layFood.initScollerHeight(hightScooler)
    }

    /**
     * Only the food page receives rootView. The food and comment pages get a back-reference to
     * this layout, and the info page is filled at once, while the comment page waits for loadView.
     */
    fun initViewData(resultModel: ShopInFoResultModel,rootView : ViewGroup) {

        layFood.initViewData(resultModel,rootView)

        store_id = resultModel.store_id

        resultModelNew = resultModel
       layFood.setPageLayout(this)
        layInfo.setPageLayout(this)

        layComment.initViewData(resultModelNew)
    }

    /**
     * Same as above, but also passes goods_id and sort_id on to the food page.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup, goods_id: String, sort_id: String) {

        layFood.initViewData(resultModel, rootView, goods_id, sort_id)

        store_id = resultModel.store_id

        resultModelNew = resultModel
        layFood.setPageLayout(this)
        layInfo.setPageLayout(this)

        layComment.initViewData(resultModelNew)
    }

    fun setPJCount(count: String) {
        // Tab index 1 is the comment page, so its title carries the count.
        vSmartTab.setTitle(1, count)
    }

    fun setMainHandler(mainHandler: Handler) {
        layFood.setMainHandler(mainHandler)
    }

    fun loadView() {
        // The loadCompleted flag makes the comment page load its data only once, however often
        // loadView is called.
        if (!loadCompleted) {
            loadCompleted = true
           layInfo.initViewData(resultModelNew)
        }
    }

    var loadCompleted = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        pagerAdapter = MerchantPageAdapter(context, layFood,layInfo,layComment)
        vPager.setAdapter(pagerAdapter)
        // With three pages, a limit of 3 covers every neighbour of the current page.
        vPager.offscreenPageLimit = 3
        vSmartTab.setViewPager(vPager)
    }

    /**
     * 焦点滑动判断（最上）
     * */
    fun canScrollVertically(): Boolean {
        // Fetches the current page and casts it; a page that is not a ScrollableViewProvider
        // throws ClassCastException. canScrollVertically(-1) is true while content remains above.
        val currentPageItem = pagerAdapter.getItem(vPager.getCurrentItem())
        val scrollableView = (currentPageItem as ScrollableViewProvider).getScrollableView()
        return scrollableView.canScrollVertically(-1)
    }

    /**
     * 焦点滑动时到了中间高度，设置分类
     * */
    fun canScrollVertically(scollerHeight: Float): Boolean {
        // Uses exact float equality. With hight 600, a scollerHeight of -600 delegates to the page
        // check, but -599.5 returns false.
        if (abs(scollerHeight) == hight) {
            val currentPageItem = pagerAdapter.getItem(vPager.getCurrentItem())
            val scrollableView = (currentPageItem as ScrollableViewProvider).getScrollableView()
            return scrollableView.canScrollVertically(-1)
        } else {
            return false
        }
    }

    fun getPageHeight() :Float{
        return hight
    }

    fun setHandler(handler: Handler) {
        if (layFood == null) {
            layFood = MerchantFoodLayout(getContext());
        }
        // Forwards the handler to the food page.
        layFood.setHandlerFood(handler);
    }
}
