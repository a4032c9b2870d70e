/*
 * A composite LinearLayout that inflates its own layout, places three page layouts in a pager
 * linked to a tab strip, and slides the optional laySettle view in or out as pages are selected.
 * The constructor wires views and listeners, and onFinishInflate builds the adapter. One of the
 * initViewData overloads must run before loadView or a tv_pd_fd click, because both read lateinit
 * state that only those overloads set. loadView fills layInfo once only, and the
 * canScrollVertically overloads ask the current page whether its scrolling view can still move up.
 */
package com.braverio.wjyunchu.businesses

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

import com.example.learn.businesses.MerchantCommentLayoutNew
import com.example.learn.businesses.MerchantInfoLayoutNew
import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.SubpackageActivity
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.util.AnimationUtil

class MerchantPageLayoutNew : LinearLayout {
    @JvmField
    var vPager: ViewPager2
    lateinit var vSmartTab: SmartTabLayout1
    @JvmField
    var layFood: MerchantFoodLayoutNew
    var layInfo: MerchantCommentLayoutNew
    var layComment: MerchantInfoLayoutNew
    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    lateinit var pagerAdapter: MerchantPageAdapterNew
    /**
     * True while laySettle is shown. Page 0 slides it in, and pages 1 and 2 slide it out, so
     * repeated selections on the same side do nothing.
     */
    private var isIn = true
    lateinit var resultModelNew: ShopInFoResultModel
    lateinit var tv_pd_fd: TextView
    lateinit var store_id: String
    /**
     * Index of the last page that started a laySettle animation. It only changes while laySettle
     * is non-null.
     */
    var crrentIndex = 0
    var hight = 0f
    var loadCompleted = false

    /**
     * Each child layout is created here, before onFinishInflate hands them to the adapter.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.merchant_page_layout, this)
        tv_pd_fd = findViewById<View>(R.id.tv_pd_fd) as TextView
        val colHead: Int = SHTApp.mobile_head_color
        // Builds a rounded outline with a transparent fill (colour 0), a corner radius of 25 and a
        // 1-pixel stroke in the head colour, so the button matches the app's head colour.
        val gd = GradientDrawable()
        gd.setColor(0)
        gd.cornerRadius = 25f
        gd.setStroke(1, colHead)
        tv_pd_fd.background = gd
        tv_pd_fd.setTextColor(SHTApp.mobile_head_color)
        vPager = findViewById<View>(R.id.vPager) as ViewPager2
        vSmartTab = findViewById<View>(R.id.vSmartTab) as SmartTabLayout1
        layFood = MerchantFoodLayoutNew(context)
        layInfo = MerchantCommentLayoutNew(context)
        layComment = MerchantInfoLayoutNew(context)
        var re_fd = findViewById<View>(R.id.re_fd) as View
        // This container is hidden from the start and nothing in this class shows it again.
        re_fd.visibility = View.GONE
        vSmartTab.setSmartPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // For example, moving from page 0 to page 1 sets isIn to false, sets crrentIndex to 1
            // and slides laySettle out. A later move to page 2 then returns early because isIn is
            // already false.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (isIn) return
                        isIn = true
                        if (laySettle != null && crrentIndex != 0) {
                            crrentIndex = 0
                            // The animation uses the measured height, so laySettle must already
                            // have been laid out for the distance to be non-zero.
                            laySettle!!.startAnimation(
                                AnimationUtil.createInAnimation(
                                    context,
                                    laySettle!!.measuredHeight
                                )
                            )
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
                        }
                        // Unlike the other two cases, this runs whenever isIn was true, even if
                        // crrentIndex was already 2.
                        laySettle?.startAnimation(
                            AnimationUtil.createOutAnimation(
                                context,
                                laySettle!!.measuredHeight
                            )
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // store_id is lateinit, so a click before initViewData throws
        // UninitializedPropertyAccessException.
        tv_pd_fd.setOnClickListener { v: View? ->
            val intent = Intent(
                context,
                SubpackageActivity::class.java
            )
            intent.putExtra("orderString", SHTApp.getPayParamaString(store_id))
            intent.putExtra("store_id", store_id)
            context.startActivity(intent)
        }
    }

    fun initScollerHeight(hightScooler: Float) {
        this.hight = hightScooler
        layFood.initScollerHeight(hightScooler)
    }

    fun setPJCount(count: String) {
        // Tab index 1 is the second tab. The count string is used as its whole title.
        vSmartTab.setTitle(1, count)
    }

    /**
     * store_id and resultModelNew are set here, and later click handling and loadView depend on
     * them.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup) {
        layFood.initViewData(resultModel, rootView)
        store_id = resultModel.store_id
        resultModelNew = resultModel
        layFood.setPageLayout(this)
        layInfo.setPageLayout(this)
        layComment.initViewData(resultModelNew)
    }

    /**
     * Same as the other overload, except that goods_id and sort_id are passed on to layFood.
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

    fun loadView() {
        // The flag ensures that repeated calls fill layInfo only once. resultModelNew must already
        // be set by initViewData.
        if (loadCompleted) return
        loadCompleted = true
        layInfo.initViewData(resultModelNew)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val context = getContext()
        pagerAdapter = MerchantPageAdapterNew(context, layFood, layInfo, layComment)
        vPager.setAdapter(pagerAdapter)
        // Keeps up to three pages on each side of the current one alive, so the child layouts are
        // not rebuilt when switching tabs.
        vPager.setOffscreenPageLimit(3)
        vSmartTab.setViewPager(vPager)
    }

    fun canScrollVertically(): Boolean {
        // canScrollVertically(-1) is true while the page can still scroll toward its top. The cast
        // throws ClassCastException if the current page does not implement ScrollableViewProvider.
        return (pagerAdapter.getItem(vPager.getCurrentItem()) as ScrollableViewProvider).getScrollableView()
            .canScrollVertically(-1)
    }

    fun canScrollVertically(scollerHeight: Float): Boolean {
        // Casts to ScrollableViewProviderNew rather than ScrollableViewProvider, but otherwise
        // gets its result the same way as the overload above.
        return (pagerAdapter.getItem(vPager.getCurrentItem()) as ScrollableViewProviderNew).getScrollableView()
            .canScrollVertically(-1)
    }

    fun setHandler(handler: Handler) {
        if (layFood == null) layFood = MerchantFoodLayoutNew(context)
        layFood.setHandlerFood(handler)
    }
}
