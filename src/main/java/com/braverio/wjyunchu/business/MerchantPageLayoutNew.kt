/*
 * Builds a merchant page with three panes (layFood, layInfo, layComment) shown in a pager under a
 * tab strip, plus an outlined button that opens SubpackageActivity for the current store. The
 * constructor inflates the layout and creates the panes. onFinishInflate then puts them into the
 * adapter and tab strip. initViewData must run next to set store_id and resultModelNew, which the
 * button and loadView read. Tab changes slide the laySettle cart bar in or out, and scroll height,
 * handlers and the tab-1 title are passed on to the panes or tab strip.
 */
package com.braverio.wjyunchu.business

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
import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.SubpackageActivity
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.util.AnimationUtil

class MerchantPageLayoutNew(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    lateinit var tv_pd_fd: TextView
    @JvmField
    var vPager: ViewPager2
    lateinit var vSmartTab: SmartTabLayout1
    @JvmField
    var layFood: MerchantFoodLayoutNew
    var layInfo: MerchantCommentLayoutNew
    var layComment: MerchantInfoLayoutNew
    lateinit var pagerAdapter: MerchantPageAdapterNew
    lateinit var store_id: String
    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    /**
     * True while the cart bar counts as shown. It starts true, so selecting tab 0 first plays
     * nothing, and only a move to tab 1 or 2 plays the first slide-out.
     */
    private var isIn = true
    /**
     * Last tab index that played an animation. Example: going from tab 0 to tab 2 sets it to 2 and
     * slides the bar out. Tab 1 then plays nothing because isIn is already false. Back on tab 0 it
     * resets to 0 and slides the bar in.
     */
    var crrentIndex = 0
    var hight = 0f
    /**
     * Guards loadView so layInfo is filled at most once per instance.
     */
    var loadCompleted = false
    lateinit var resultModelNew: ShopInFoResultModel
    init {
        LayoutInflater.from(context).inflate(R.layout.merchant_page_layout, this)
        tv_pd_fd = findViewById(R.id.tv_pd_fd)
        // The button gets a transparent fill, a 1-pixel outline and text in the app's head colour,
        // read once at construction.
        var color = SHTApp.mobile_head_color
        var gradientDrawable =  GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);//内部颜色
        gradientDrawable.setCornerRadius(25f);//设置4个角的弧度
        gradientDrawable.setStroke(1, color);//设置边框的宽度，颜色
        tv_pd_fd.setBackground(gradientDrawable)
        tv_pd_fd.setTextColor( SHTApp.mobile_head_color)
        vPager = findViewById(R.id.vPager)
        vSmartTab = findViewById(R.id.vSmartTab)
        layFood = MerchantFoodLayoutNew(context)
        layInfo = MerchantCommentLayoutNew(context)
        layComment = MerchantInfoLayoutNew(context)
        findViewById<View>(R.id.re_fd).visibility = View.GONE
        // The cart bar slides in on the first tab and out on the other tabs
        vSmartTab.setSmartPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                when(position) {
                    0 ->{
                        if (!isIn) {
                            isIn = true
                            if (laySettle != null) {
                                if (crrentIndex != 0) {
                                    crrentIndex = 0
                                    // The bar's measured height is passed to AnimationUtil to size
                                    // the slide.
                                    laySettle!!.startAnimation(AnimationUtil.createInAnimation(context, laySettle!!.measuredHeight))
                                }
                            }
                        }
                    }
                    1 -> {
                        if (isIn) {
                            isIn = false
                            if (laySettle != null) {
                                if (crrentIndex != 1) {
                                    crrentIndex = 1
                                    laySettle!!.startAnimation(AnimationUtil.createOutAnimation(context, laySettle!!.measuredHeight))
                                }
                            }
                        }
                    }
                    2 -> {
                        if (isIn) {
                            isIn = false
                            if (laySettle != null) {
                                if (crrentIndex != 2) {
                                    crrentIndex = 2
                                }
                                laySettle!!.startAnimation(AnimationUtil.createOutAnimation(context, laySettle!!.measuredHeight))
                            }
                        }
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        tv_pd_fd.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // store_id is lateinit, so a tap before initViewData throws
                // UninitializedPropertyAccessException.
                val intent = Intent(context, SubpackageActivity::class.java)
                intent.putExtra("orderString", SHTApp.getPayParamaString(store_id))
                intent.putExtra("store_id", store_id)
                context.startActivity(intent)
            }

        })

    }
    /**
     * Keeps the height and passes it only to layFood.
     */
    fun initScollerHeight(hightScooler:Float){
        hight = hightScooler
        layFood.initScollerHeight(hightScooler)
    }

    /**
     * Sets the title of the tab at index 1 to the given text.
     */
    fun setPJCount(count: String) {
        vSmartTab.setTitle(1, count)
    }

    /**
     * Fills layFood and layComment at once and gives layFood and layInfo a reference to this page.
     * layInfo itself is filled later by loadView.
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
     * Same as the other overload, but also passes goods_id and sort_id to layFood.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup,goods_id:String,sort_id:String) {
        layFood.initViewData(resultModel, rootView,goods_id,sort_id)
        store_id = resultModel.store_id
        resultModelNew = resultModel
        layFood.setPageLayout(this)
        layInfo.setPageLayout(this)
        layComment.initViewData(resultModelNew)
    }


 /**
  * Only layFood receives the main handler.
  */
 fun setMainHandler(mainHandler: Handler){
     layFood.setMainHandler(mainHandler)
 }
    /**
     * Needs initViewData to have run first, because resultModelNew is lateinit.
     */
    fun loadView(){
        if(!loadCompleted) {
            loadCompleted = true
            layInfo.initViewData(resultModelNew)
        }

    }
    /**
     * Runs once the XML children are inflated, after the constructor. It sets pagerAdapter, so
     * canScrollVertically must not be called before this.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        pagerAdapter = MerchantPageAdapterNew(context, layFood, layInfo, layComment)
        vPager.adapter = pagerAdapter
        vPager.offscreenPageLimit = 3
        vSmartTab.setViewPager(vPager)
    }
    /**
     * Checks whether the current pane's scrollable view can still scroll up (direction -1). It
     * casts the adapter item to ScrollableViewProvider, so a pane without that interface throws
     * ClassCastException.
     */
    fun canScrollVertically(): Boolean {
        return (pagerAdapter.getItem(vPager.currentItem) as ScrollableViewProvider).getScrollableView().canScrollVertically(-1)
    }
    /**
     * Same upward check, made through ScrollableViewProviderNew instead.
     */
    fun canScrollVertically(scollerHeight: Float): Boolean {
        return (pagerAdapter.getItem(vPager.currentItem) as ScrollableViewProviderNew).getScrollableView().canScrollVertically(-1)
    }
    /**
     * Passes the handler on to layFood.
     */
    fun setHandler(handler: Handler) {
        if (layFood == null) {
            layFood = MerchantFoodLayoutNew(context)
        }
        layFood.setHandlerFood(handler)
    }
}
