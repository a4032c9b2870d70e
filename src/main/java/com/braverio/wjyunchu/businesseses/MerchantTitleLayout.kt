/*
 * Drives a merchant page title bar that collapses as the page scrolls. The effectByOffset methods
 * add scroll deltas into offset, clamp it to 0..offsetMax, and map it to a fraction. That fraction
 * fades in the search border and img_sys. Past the halfway point it also widens the border from
 * its right edge, slides the hint in and fades the title out. offset is the only state kept
 * between calls, so each delta builds on the last. The initViewData methods only recolour the top
 * bar and fill the hint text, and init must run first because it binds every view.
 */
package com.braverio.wjyunchu.businesseses

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.model.KDSJModel
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.util.Utils

class MerchantTitleLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val adInterpolator = AccelerateDecelerateInterpolator()
    /**
     * Scroll distance at which the bar is fully collapsed; the ratios below divide by offsetMax
     * and by offsetMax - offsetHalfMax, so both must be nonzero for finite results.
     */
    private val offsetMax: Float
    private val offsetHalfMax: Float
    private val drawableSearch: Drawable
    /**
     * Scroll distance gathered so far, kept within 0..offsetMax; only the effectByOffset methods
     * change it, and switch_ leaves it alone.
     */
    private var offset: Float = 0f

    lateinit var vTitle: TextView
    lateinit var vSearchHint: TextView
    lateinit var vSearchBorder: ImageView

    lateinit var img_sys: View
    lateinit var re_top_title: View
    lateinit var vBack: View
    lateinit var img_kefu: View
    lateinit var img_fenxiang: View

    init {
        offsetMax = Utils.getMerchant_offset(context)
        // Midpoint of the scroll range: below it the search border stays hidden, above it the
        // border widens.
        offsetHalfMax = Utils.getMerchant_offset(context)/2
        drawableSearch = resDrawable(R.mipmap.icon_search)
        // Inflating with this as parent must come before the findViewById calls below, which
        // search inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.merchant_title_layout, this)
        vTitle = findViewById(R.id.vTitle)
        vTitle.setText(SHTApp.getForeign("店铺详情"));
        vSearchHint = findViewById(R.id.vSearchHint)
        vSearchBorder = findViewById(R.id.vSearchBorder)
        img_sys = findViewById<View>(R.id.img_sys)
        re_top_title = findViewById(R.id.re_top_title)

        vBack=findViewById(R.id.vBack)
        img_kefu=findViewById(R.id.img_kefu)
        img_fenxiang=findViewById(R.id.img_fenxiang)
    }

    /**
     * Only recolours the top bar; unlike the ShopInFoResultModel overload it leaves the search
     * hint text unchanged.
     */
    fun initViewDataFirst(resultModel: KDSJModel){
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)){
            // shop_fitment_color is held without the leading '#', so FF5500 becomes #FF5500; a
            // malformed value makes Color.parseColor throw, while null or empty keeps the layout's
            // own colour.
            re_top_title.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
        }
    }


    fun initViewData(resultModel: KDSJModel) {
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)){
            re_top_title.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
        }
    }
    fun initViewData(resultModel: ShopInFoResultModel) {
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)){
            re_top_title.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
        }
        // Builds the hint from SHTApp.getForeign pieces, with a comma after the first piece and
        // goods_count placed between the next two.
        vSearchHint.text = SHTApp.getForeign("搜索店内商品")+","+SHTApp.getForeign("共")+resultModel.goods_count + SHTApp.getForeign("件")+SHTApp.getForeign("好物")
    }

    /**
     * Forces the fully collapsed state: offset is set to offsetMax, so the clamp has no effect,
     * fraction is 1, the border reaches full width and the hint shows.
     */
    public fun effectByOffsetSuccess() {


        vTitle.setAlpha(0f)
        img_sys.setAlpha(1f)

        offset=offsetMax
        // 修正offset
        if (offset > offsetMax) {
            offset = offsetMax.toFloat()
        } else if (offset < 0) {
            offset = 0f
        }
        // 头部渐变
        val fraction = adInterpolator.getInterpolation(1.0f * offset / offsetMax)
        argbEvaluator.evaluate(fraction, -1, 0xFF646464.toInt())

        vSearchBorder.setAlpha(fraction)


        if (offset > offsetHalfMax) {
            var fraction2 = offset - offsetHalfMax
            if (fraction2 > (offsetMax - offsetHalfMax)) {
                fraction2 = (offsetMax - offsetHalfMax)
            } else if (fraction2 < 0) {
                fraction2 = 0f
            }
            val scaleFraction = adInterpolator.getInterpolation(1.0f * fraction2 / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((0.2 + 0.8 * scaleFraction).toFloat())
            vSearchHint.setTranslationX(vSearchHint.getWidth() / 2 * (1 - scaleFraction))
            vTitle.setAlpha(Utils.subNew(1f, scaleFraction))
        } else {
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }

        if (fraction != 1.toFloat()) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)
    }


    /**
     * Adds dy to offset, restyles the bar and returns the interpolated fraction. When offset
     * already sits at an end, scrolling further toward that end returns early and only resets the
     * title and img_sys alphas, leaving the border and hint as they were.
     */
    public fun effectByOffset(dy: Int): Float {
        if (dy > 0 && offset == offsetMax) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }

        offset = offset + dy
        // 修正offset
        if (offset > offsetMax) {
            offset = offsetMax.toFloat()
        } else if (offset < 0) {
            offset = 0f
        }
        // 头部渐变
        val fraction = adInterpolator.getInterpolation(1.0f * offset / offsetMax)
        argbEvaluator.evaluate(fraction, -1, 0xFF646464.toInt())

        vSearchBorder.setAlpha(fraction)


        // The second stage uses only the upper half of the range: with offsetMax 200 and offset
        // 150, fraction2 is 50 of 100 and the curve gives 0.5, so scaleX is 0.6 and the hint is
        // shifted by half of half its width.
        if (offset > offsetHalfMax) {
            var fraction2 = offset - offsetHalfMax
            if (fraction2 > (offsetMax - offsetHalfMax)) {
                fraction2 = (offsetMax - offsetHalfMax)
            } else if (fraction2 < 0) {
                fraction2 = 0f
            }
            val scaleFraction = adInterpolator.getInterpolation(1.0f * fraction2 / (offsetMax - offsetHalfMax))
            // A pivot at the right edge makes the border grow leftward from its right side rather
            // than from its centre.
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((0.2 + 0.8 * scaleFraction).toFloat())
            // getWidth() / 2 is integer division done before the float multiply, so a width of 301
            // gives 150 times (1 - scaleFraction).
            vSearchHint.setTranslationX(vSearchHint.getWidth() / 2 * (1 - scaleFraction))
            vTitle.setAlpha(Utils.subNew(1f, scaleFraction))
        } else {
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }

        // The hint appears only once fraction is exactly 1, which needs offset at offsetMax; at
        // any partial scroll it stays hidden.
        if (fraction != 1.toFloat()) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)

        return fraction
    }



    /**
     * Same as effectByOffset, except that a dy of 0 moves offset to offsetMax, so a zero delta
     * gives the collapsed state and returns 1.
     */
    public fun effectByOffsetNew( dy: Int): Float {
        if (dy > 0 && offset == offsetMax) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }
        if (dy == 0) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            offset=offsetMax
        }
        offset = offset + dy
        // 修正offset
        if (offset > offsetMax) {
            offset = offsetMax.toFloat()
        } else if (offset < 0) {
            offset = 0f
        }
        // 头部渐变
        val fraction = adInterpolator.getInterpolation(1.0f * offset / offsetMax)
        argbEvaluator.evaluate(fraction, -1, 0xFF646464.toInt())

        vSearchBorder.setAlpha(fraction)


        if (offset > offsetHalfMax) {
            var fraction2 = offset - offsetHalfMax
            if (fraction2 > (offsetMax - offsetHalfMax)) {
                fraction2 = (offsetMax - offsetHalfMax)
            } else if (fraction2 < 0) {
                fraction2 = 0f
            }
            val scaleFraction = adInterpolator.getInterpolation(1.0f * fraction2 / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((0.2 + 0.8 * scaleFraction).toFloat())
            vSearchHint.setTranslationX(vSearchHint.getWidth() / 2 * (1 - scaleFraction))
            vTitle.setAlpha(Utils.subNew(1f, scaleFraction))
        } else {
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }

        if (fraction != 1.toFloat()) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)

        return fraction
    }




    //下滑逻辑，dy==》负数
    public fun effectByOffsetDown( dy: Int): Float {
        Log.e("YY","effectByOffsetDown,dy="+dy+",offset==>" + offset)

        //开始下拉且 offset==0 时重置
        if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }

        // Subtracting the absolute value means offset only ever falls here, whatever the sign of
        // dy; a positive dy at offset 0 skips the early return and is clamped back to 0.
        offset = offset - Math.abs(dy)
        // 修正offset
        if (offset > offsetMax) {
            offset = offsetMax.toFloat()
        } else if (offset < 0) {
            offset = 0f
        }
        // 头部渐变
        val fraction = adInterpolator.getInterpolation(1.0f * offset / offsetMax)
        argbEvaluator.evaluate(fraction, -1, 0xFF646464.toInt())

        vSearchBorder.setAlpha(fraction)


        if (offset > offsetHalfMax) {
            var fraction2 = offset - offsetHalfMax
            if (fraction2 > (offsetMax - offsetHalfMax)) {
                fraction2 = (offsetMax - offsetHalfMax)
            } else if (fraction2 < 0) {
                fraction2 = 0f
            }
            val scaleFraction = adInterpolator.getInterpolation(1.0f * fraction2 / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((0.2 + 0.8 * scaleFraction).toFloat())
            vSearchHint.setTranslationX(vSearchHint.getWidth() / 2 * (1 - scaleFraction))
            vTitle.setAlpha(Utils.subNew(1f, scaleFraction))
        } else {
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }

        if (fraction != 1.toFloat()) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)

        return fraction
    }



    /**
     * Returns the wrapped drawable, which callers must use in place of the original for the tint
     * list to show.
     */
    private fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }

    /**
     * Applies the collapsed look directly without changing offset, so the next effectByOffset call
     * still starts from the old offset and may restyle the bar away from this state.
     */
    fun switch_(){
        vTitle.setAlpha(0f)
        img_sys.setAlpha(1f)
        vSearchBorder.setAlpha(1f)
        vSearchHint.setAlpha(1f)
        vSearchBorder.setScaleX(1f)
    }
}
