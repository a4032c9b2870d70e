/*
 * A LinearLayout that inflates a three-page merchant screen (a pager with a tab strip) and adds an
 * outlined button that opens SubpackageActivity. The init block builds the three page layouts and
 * styles the button and tab indicator with the app's header color. onFinishInflate then wraps
 * those pages in an adapter and binds the tabs. Callers must run initViewData before the button is
 * clicked or loadView is called, because store_id and resultModelNew are lateinit. Page changes
 * slide the laySettle bar in or out, with isIn and crrentIndex guarding repeats.
 */
package com.braverio.wjyunchu.businesses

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

class MerchantPageLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var vPager: ViewPager2
    lateinit var vSmartTab: SmartTabLayout1
    /**
     * Height of the scroll area, set by initScollerHeight and compared against in
     * canScrollVertically(Float).
     */
    var hight = 0f
    /**
     * Index of the last page for which the laySettle animation ran.
     */
    var crrentIndex: Int = 0
    lateinit var resultModelNew: ShopInFoResultModel
    var loadCompleted: Boolean = false
    /**
     * True while laySettle counts as shown. Page 0 sets it true and pages 1 and 2 set it false, so
     * moving between pages 1 and 2 does not replay the slide-out.
     */
    private var isIn: Boolean = true
    lateinit var tv_pd_fd:TextView
    lateinit var pagerAdapter:MerchantPageAdapter
    lateinit var layFood: MerchantFoodLayout
    lateinit var layInfo: MerchantCommentLayout
    lateinit var layComment: MerchantInfoLayout
    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    lateinit var store_id:String
    init {
        LayoutInflater.from(context).inflate(R.layout.merchant_page_layout2, this)
        tv_pd_fd=findViewById(R.id.tv_pd_fd)
        val contant = SHTApp.mobile_head_color
        // A transparent fill with a 1px header-colored stroke and a 25px radius draws an outlined
        // pill behind the text.
        val bgs=GradientDrawable()
        bgs.setColor(Color.TRANSPARENT)
        bgs.cornerRadius = 25f
        bgs.setStroke(1, contant)
        tv_pd_fd.background=bgs
        tv_pd_fd.setTextColor(SHTApp.mobile_head_color)
        tv_pd_fd.text =SHTApp.getForeign("拼单/分袋")
        vPager = findViewById(R.id.vPager)
        vSmartTab = findViewById(R.id.vSmartTab)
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

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Example: going from 0 to 1 sets isIn false and slides the bar out. Going from 1 to 2
            // then returns early. Going from 2 to 0 sets isIn true and, since crrentIndex is still
            // 1, slides the bar back in.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (isIn) {
                            return
                        } else {
                            isIn = true
                        }
                        // The animation also needs a measured height from laySettle, so a null bar
                        // ends the handler here.
                        if (laySettle == null || crrentIndex == 0) {
                            return
                        }
                        crrentIndex = 0
                        laySettle?.startAnimation(AnimationUtil.createInAnimation(context,laySettle!!.measuredHeight))
                    }
                    1->{
                       if (isIn) {
                            isIn = false
                        } else {
                            return
                        }
                        if (laySettle == null || crrentIndex == 1) {
                            return
                        }
                        crrentIndex = 1
                        laySettle?.startAnimation(AnimationUtil.createOutAnimation(context,laySettle!!.measuredHeight))
                    }
                    2->{
                        if (isIn) {
                            isIn = false
                        } else {
                            return
                        }
                        if (laySettle != null && crrentIndex != 2) {
                            crrentIndex = 2
                        }
                        laySettle?.startAnimation(AnimationUtil.createOutAnimation(context,laySettle!!.measuredHeight))
                    }
                }
            }
        })
        tv_pd_fd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Sends the store id and the pay parameter string built from it. store_id must
                // already have been set by initViewData.
                var ints =  Intent(context,SubpackageActivity::class.java)
                ints.putExtra("orderString",SHTApp.getPayParamaString(store_id))
                ints.putExtra("store_id",store_id)
                context.startActivity(ints)
            }

        })
    }

    //初始化滑动区域高度为子页面高
    fun initScollerHeight(hightScooler: Float) {
        this.hight = hightScooler
        // The height is kept locally and also passed to the food page.
        layFood.initScollerHeight(hightScooler)
    }

    //初始化ui内容
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup) {
        // Only the food page receives rootView. The page linked through layInfo gets its data
        // later, from loadView.
        layFood.initViewData(resultModel, rootView)
        this.store_id=resultModel.store_id
        this.resultModelNew = resultModel
        layFood.setPageLayout(this)
        layInfo.setPageLayout(this)
        layComment.initViewData(resultModelNew)
    }
    //初始化ui内容
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup, goods_id: String, sort_id: String) {
        // Same as the other overload, except the food page also gets goods_id and sort_id.
        layFood.initViewData(resultModel, rootView, goods_id, sort_id)
        this.store_id=resultModel.store_id
        this.resultModelNew = resultModel
        layFood.setPageLayout(this)
        layInfo.setPageLayout(this)
        layComment.initViewData(resultModelNew)
    }

    fun setPJCount(count: String) {
        // Tab index 1 is the second tab title.
        vSmartTab.setTitle(1, count)
    }

    fun setMainHandler(mainHandler: Handler) {
        layFood.setMainHandler(mainHandler)
    }


    fun loadView() {
        // loadCompleted makes layInfo.initViewData run at most once. resultModelNew must be set
        // first.
        if (loadCompleted) {
            return
        } else {
            loadCompleted = true
        }
        layInfo.initViewData(resultModelNew)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The three pages already exist here because init runs in the constructor, before
        // inflation finishes.
        pagerAdapter=MerchantPageAdapter(context,layFood,layInfo,layComment)
        vPager.setAdapter(pagerAdapter)
        // A limit of 3 lets the pager keep all three pages alive offscreen.
        vPager.setOffscreenPageLimit(3)
        vSmartTab.setViewPager(vPager)
    }

    fun canScrollVertically(): Boolean {
        val currentItem = vPager.getCurrentItem()
        // Every adapter item must implement ScrollableViewProvider, or this cast throws.
        // canScrollVertically(-1) returns true while the page content is not at its top.
        val fragment = pagerAdapter.getItem(currentItem) as ScrollableViewProvider
        return fragment.getScrollableView().canScrollVertically(-1)
    }

    fun canScrollVertically(scollerHeight: Float):Boolean {
        // The current page is consulted only when the absolute offset equals hight exactly; any
        // other offset returns false.
        if(Math.abs(scollerHeight)==hight){
            val currentItem = vPager.getCurrentItem()
            val fragment = pagerAdapter.getItem(currentItem) as ScrollableViewProvider
            return fragment.getScrollableView().canScrollVertically(-1)
        }else{
            return false
        }
    }

    fun getPageHeight():Float{
        return hight
    }

    fun setHandler(handler:Handler) {
        if(layFood==null){
            layFood= MerchantFoodLayout(context)
        }
        layFood.setHandlerFood(handler)
    }

}
