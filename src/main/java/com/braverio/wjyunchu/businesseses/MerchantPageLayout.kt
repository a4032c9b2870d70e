/*
 * Hosts a three-page merchant screen whose tab strip and pager show a food layout, a
 * MerchantCommentLayout and a MerchantInfoLayout, at indices 0, 1 and 2. The init block inflates
 * the layout, styles the split-order button and builds the three pages, and onFinishInflate then
 * wraps them in the pager adapter. initViewData passes the shop model to the food and info pages
 * and hands this view to two of them, while loadView fills layInfo later, only once. Page
 * selection slides the optional settle bar out for pages 1 and 2 and back in for page 0.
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

import com.example.learn.businesseses.MerchantCommentLayout
import com.example.learn.businesseses.MerchantInfoLayout
import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.SubpackageActivity
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.util.AnimationUtil

import kotlin.math.abs

public class MerchantPageLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var vPager: ViewPager2
    lateinit var vSmartTab: SmartTabLayout1
    lateinit var pagerAdapter: MerchantPageAdapter
    lateinit var layFood: MerchantFoodLayout
    lateinit var layInfo: MerchantCommentLayout
    lateinit var layComment: MerchantInfoLayout
    /**
     * Guards loadView so layInfo receives the model only on the first call.
     */
    var loadCompleted: Boolean = false
    /**
     * Scroll height given through initScollerHeight; canScrollVertically(Float) treats a scroll
     * position of this absolute value as the top.
     */
    var hight = 0f;

    /**
     * Set from outside; while null, page changes still update isIn but run no animation.
     */
    var laySettle: MerchantShopCarLayout? = null;
    /**
     * True while the settle bar is shown; starts true because the pager opens on page 0.
     */
    private var isIn: Boolean = true
    /**
     * Page for which the settle bar last changed state; page 0 animates the bar back in only when
     * this is not 0.
     */
    var crrentIndex = 0;
    lateinit var store_id: String;

    lateinit var resultModelNew: ShopInFoResultModel;
    lateinit var tv_pd_fd: TextView;
    fun initScollerHeight(hightScooler: Float) {
        this.hight = hightScooler;
        layFood.initScollerHeight(hight)

    }

    /**
     * Must run before the button is clicked or loadView is called, because both read the lateinit
     * store_id and resultModelNew.
     */
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup) {
        layFood.initViewData(resultModel, rootView)
        store_id = resultModel.store_id

        resultModelNew = resultModel;
        layFood.setPageLayout(this@MerchantPageLayout)
        layInfo.setPageLayout(this@MerchantPageLayout)
        layComment.initViewData(resultModelNew);
    }

    /**
     * Same as the other overload, except that goods_id and sort_id also go to layFood.
     */
    fun initViewData(
        resultModel: ShopInFoResultModel,
        rootView: ViewGroup,
        goods_id: String,
        sort_id: String
    ) {
        layFood.initViewData(resultModel, rootView, goods_id, sort_id);
        store_id = resultModel.store_id
        this.resultModelNew = resultModel;
        layFood.setPageLayout(this@MerchantPageLayout)
        layInfo.setPageLayout(this@MerchantPageLayout)
        layComment.initViewData(resultModelNew);

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.merchant_page_layout2_new, this)
        tv_pd_fd = findViewById(R.id.tv_pd_fd)

        var mobile_head_color = SHTApp.mobile_head_color;


        var drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        // Radius and stroke width are in pixels, so the button gets a transparent pill with a 1 px
        // border in the header colour.
        drawable.setCornerRadius((25).toFloat())
        // 设置边框宽度及颜色
        drawable.setStroke(1, mobile_head_color);

        tv_pd_fd.background = drawable

        tv_pd_fd.setTextColor(SHTApp.mobile_head_color)
        tv_pd_fd.text = SHTApp.getForeign("拼单/分袋");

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

            // Example: going from page 0 to 1 sets isIn false and crrentIndex 1 and slides the bar
            // out; going from 1 to 2 does nothing because isIn is already false; going back to 0
            // sets isIn true and crrentIndex 0 and slides it in.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (isIn) {
                            return
                        }
                        isIn = true
                        if (laySettle != null) {
                            if (crrentIndex != 0) {
                                crrentIndex = 0
                                laySettle!!.startAnimation(
                                    AnimationUtil.createInAnimation(
                                        context,
                                        laySettle!!.getMeasuredHeight()
                                    )
                                )
                            }
                        }


                    }
                    1 -> {
                        if (isIn) {
                            isIn = false
                            if (laySettle != null) {
                                if (crrentIndex != 1) {
                                    crrentIndex = 1
                                    laySettle!!.startAnimation(
                                        AnimationUtil.createOutAnimation(
                                            context,
                                            laySettle!!.getMeasuredHeight()
                                        )
                                    )
                                }
                            }

                        }
                    }
                    // Unlike page 1, the out animation here does not depend on crrentIndex, and
                    // the safe call skips it, including its argument, when laySettle is null.
                    2 -> {
                        if (isIn) {
                            isIn = false

                            if (laySettle != null) {
                                if (crrentIndex != 2) {
                                    crrentIndex = 2
                                }
                            }
                            laySettle?.startAnimation(
                                AnimationUtil.createOutAnimation(
                                    context,
                                    laySettle!!.getMeasuredHeight()
                                )
                            )

                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        tv_pd_fd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(context, SubpackageActivity::class.java)
                // Sends the pay parameter string for this store together with the store id to
                // SubpackageActivity.
                intent.putExtra("orderString", SHTApp.getPayParamaString(store_id)) // 放一个字符串
                intent.putExtra("store_id", store_id); // 放一个字符串
                context.startActivity(intent);
            }

        })

    }

    fun setPJCount(count: String) {
        // Tab index 1 is the page built from layInfo.
        vSmartTab.setTitle(1, count);
    }

    fun setMainHandler(mainHandler: Handler) {
        this.layFood.setMainHandler(mainHandler)
    }

    fun loadView() {
        if (!loadCompleted) {
            loadCompleted = true;
            layInfo.initViewData(resultModelNew);
        }
    }

    /**
     * Depends on init having created the three layouts and found vPager. The adapter order decides
     * the page indices that onPageSelected switches on.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        pagerAdapter = MerchantPageAdapter(context, layFood, layInfo, layComment)
        vPager.setAdapter(pagerAdapter)
        //保留多个Item界面
        vPager.setOffscreenPageLimit(3)
        // The cast throws if vPager's runtime type is not a ViewPager.
        vSmartTab.setViewPager(vPager as ViewPager)
    }


    /**
     * 检测当前页面是否可以垂直滚动
     */
    fun canScrollVertically(): Boolean {


        // Each adapter item must implement ScrollableViewProvider or the cast throws. A direction
        // of -1 asks whether the page can still scroll up, so false means its content is at the
        // top.
        var currentItem = vPager.currentItem
        val scrollableViewProvider = pagerAdapter.getItem(currentItem) as ScrollableViewProvider
        val scrollableView = scrollableViewProvider.getScrollableView();
        return scrollableView.canScrollVertically(-1)
    }

    /**
     * 检测是否可以垂直滚动
     * scollerHeight 当前的scoller的位置
     */
    fun canScrollVertically(scollerHeight: Float): Boolean {

        /**
         * scollerHeight 和 hight绝对值一致，说明 scoller已在顶部
         */
        var isTop = abs(scollerHeight) == hight
        // The comparison is an exact float match. For example, with hight 300f, a position of
        // -300f counts as the top and -299.5f does not, which returns false.
        if (isTop) {
            var currentItem = vPager.currentItem
            val scrollableViewProvider = pagerAdapter.getItem(currentItem) as ScrollableViewProvider
            val scrollableView = scrollableViewProvider.getScrollableView();
            return scrollableView.canScrollVertically(-1)
        }
        return false
    }

    fun getPageHeight(): Float {
        return hight
    }

    /**
     * Goes to the food page through setHandlerFood, which is a different path from setMainHandler.
     */
    fun setHandler(handler: Handler) {
        if (layFood == null) {
            layFood = MerchantFoodLayout(context)
        }
        layFood.setHandlerFood(handler);
    }
}
