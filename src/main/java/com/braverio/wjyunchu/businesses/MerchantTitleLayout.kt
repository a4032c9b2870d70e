/*
 * Drives a merchant page's title bar from scrolling. A running offset, clamped to 0..offsetMax,
 * goes through an accelerate-decelerate curve to give a fraction that fades in vSearchBorder and
 * img_sys. Past the half-way offset, the border widens from its right edge, the hint slides left
 * into place and vTitle's alpha comes from Utils.subNew. The hint only appears once the fraction
 * reaches 1. The constructor must inflate and bind the views before any other method runs, and
 * every effect method reads and updates the same offset field, so successive scroll calls build on
 * each other.
 */
package com.braverio.wjyunchu.businesses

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

class MerchantTitleLayout : FrameLayout {
    private val adInterpolator = AccelerateDecelerateInterpolator()
    lateinit var vTitle: TextView
    lateinit var vSearchHint: TextView
    lateinit var vSearchBorder: ImageView
    lateinit var img_sys: View
    lateinit var re_top_title: View
    lateinit var vBack: View
    lateinit var img_kefu: View
    lateinit var img_fenxiang: View
    /**
     * Full scroll distance the effects run over; each fraction divides by it, so it must be
     * positive.
     */
    private val offsetMax: Float
    /**
     * Halved as an Int before conversion, so an odd distance such as 151 gives 75 and leaves 76
     * for the border phase.
     */
    private val offsetHalfMax: Float
    /**
     * Running scroll position shared by every effect method. Each update clamps it back into
     * 0..offsetMax.
     */
    private var offset = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates into this frame itself, so the findViewById calls below find the layout's
        // children. The lateinit fields are usable only after this.
        LayoutInflater.from(context).inflate(R.layout.merchant_title_layout, this)
        vTitle = findViewById<View>(R.id.vTitle) as TextView
        vTitle.setText(SHTApp.getForeign("店铺详情"))
        vSearchHint = findViewById<View>(R.id.vSearchHint) as TextView
        vSearchBorder = findViewById<View>(R.id.vSearchBorder) as ImageView

        img_sys = findViewById(R.id.img_sys)

        re_top_title = findViewById(R.id.re_top_title)

        vBack = findViewById(R.id.vBack)
        img_kefu = findViewById(R.id.img_kefu)
        img_fenxiang = findViewById(R.id.img_fenxiang)
        offsetMax = Utils.getMerchant_offset(context).toFloat()
        offsetHalfMax = (Utils.getMerchant_offset(context) / 2).toFloat()
    }

    /**
     * Recolors only when shop_fitment_color is non-empty. The value gets a "#" prefix, so "FF5500"
     * becomes "#FF5500". A value Color.parseColor rejects throws IllegalArgumentException.
     */
    fun initViewDataFirst(resultModel: KDSJModel) {
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
            re_top_title.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }
    }

    /**
     * Same recoloring as initViewDataFirst, for a KDSJModel.
     */
    fun initViewData(resultModel: KDSJModel) {
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
            re_top_title.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }
    }

    /**
     * Overload for a ShopInFoResultModel, which also fills the search hint.
     */
    fun initViewData(resultModel: ShopInFoResultModel) {
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
            re_top_title.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }
        // Joins several SHTApp.getForeign lookups with goods_count inserted as a number, e.g. 12
        // lands between the third and fourth lookups.
        vSearchHint.setText(SHTApp.getForeign("搜索店内商品") + "," + SHTApp.getForeign("共") + resultModel.goods_count + SHTApp.getForeign("件") + SHTApp.getForeign("好物"))
    }

    /**
     * Forces the fully scrolled look. Setting offset to offsetMax makes the clamps no-ops and the
     * fraction getInterpolation(1). It also leaves the later effect methods continuing from the
     * top.
     */
    fun effectByOffsetSuccess() {
        vTitle.setAlpha(0f)
        img_sys.setAlpha(1f)
        offset = offsetMax
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }
        // With offsetMax 200: offset 100 gives 0.5 in and 0.5 out, while offset 50 gives 0.25 in
        // and about 0.146 out, so the change is slow near both ends.
        val fraction = adInterpolator.getInterpolation(offset / offsetMax)
        val backgroundTransparentColor = getArgbEvaluator().evaluate(fraction, -0x1, 0xFF646464.toInt()) as Int
        vSearchBorder.setAlpha(fraction)
        // The border phase covers only the upper half. With max 200 and offset 150, borderOffset
        // 50 gives 0.5, so scaleX is 0.6 and the hint sits a quarter of its width to the right.
        if (offset > offsetHalfMax) {
            var borderOffset = offset - offsetHalfMax
            if (borderOffset > offsetMax - offsetHalfMax) {
                borderOffset = offsetMax - offsetHalfMax
            } else if (borderOffset < 0) {
                borderOffset = 0f
            }
            val borderFraction = adInterpolator.getInterpolation(borderOffset / (offsetMax - offsetHalfMax))
            // Pivoting at the right edge makes the border grow leftward. Before layout, getWidth
            // is 0.
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((borderFraction * 0.8 + 0.2).toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2 * (1.0f - borderFraction)).toFloat())
            vTitle.setAlpha(Utils.subNew(1f, borderFraction))
        } else {
            // Below half, the border collapses to zero width and the hint waits half its width to
            // the right.
            vSearchBorder.setScaleX(0.toFloat())
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }
        // The hint shows only when the fraction equals 1f, so any offset short of offsetMax keeps
        // it hidden.
        if (fraction != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)
    }

        /**
         * Adds the signed dy to offset and returns the fraction. Pushing past either end returns
         * early and sets only the title and img_sys alphas, leaving the border and hint as they
         * were.
         */
        fun effectByOffset(dy: Int): Float {
        if (dy > 0 && offset == offsetMax) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }
        // E.g. offset 180 plus dy 40 gives 220, which is clamped to 200.
        offset += dy
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }
        val fraction = adInterpolator.getInterpolation(offset / offsetMax)
        val backgroundTransparentColor = getArgbEvaluator().evaluate(fraction, -0x1, 0xFF646464.toInt()) as Int
        vSearchBorder.setAlpha(fraction)
        if (offset > offsetHalfMax) {
            var borderOffset = offset - offsetHalfMax
            if (borderOffset > offsetMax - offsetHalfMax) {
                borderOffset = offsetMax - offsetHalfMax
            } else if (borderOffset < 0) {
                borderOffset = 0f
            }
            val borderFraction = adInterpolator.getInterpolation(borderOffset / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((borderFraction * 0.8 + 0.2).toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2 * (1.0f - borderFraction)).toFloat())
            vTitle.setAlpha(Utils.subNew(1f, borderFraction))
        } else {
            vSearchBorder.setScaleX(0.toFloat())
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }
        if (fraction != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)

        return fraction
    }

    /**
     * Same as effectByOffset, except that dy 0 first jumps offset to offsetMax. Adding 0 then
     * redraws the fully scrolled state.
     */
    fun effectByOffsetNew(dy: Int): Float {
        if (dy > 0 && offset == offsetMax) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        } else if (dy == 0) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            offset = offsetMax
        }
        offset += dy
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }
        val fraction = adInterpolator.getInterpolation(offset / offsetMax)
        val backgroundTransparentColor = getArgbEvaluator().evaluate(fraction, -0x1, 0xFF646464.toInt()) as Int
        vSearchBorder.setAlpha(fraction)
        if (offset > offsetHalfMax) {
            var borderOffset = offset - offsetHalfMax
            if (borderOffset > offsetMax - offsetHalfMax) {
                borderOffset = offsetMax - offsetHalfMax
            } else if (borderOffset < 0) {
                borderOffset = 0f
            }
            val borderFraction = adInterpolator.getInterpolation(borderOffset / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((borderFraction * 0.8 + 0.2).toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2 * (1.0f - borderFraction)).toFloat())
            vTitle.setAlpha(Utils.subNew(1f, borderFraction))
        } else {
            vSearchBorder.setScaleX(0.toFloat())
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }
        if (fraction != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)

        return fraction
    }

    /**
     * Always lowers offset by abs(dy), whatever the sign, so dy 30 and -30 both take 100 to 70.
     * Only dy below 0 at offset 0 returns early.
     */
    fun effectByOffsetDown(dy: Int): Float {
        // Logs every call at error level under tag "YY".
        Log.e("YY", "effectByOffsetDown,dy=" + dy + ",offset==>" + offset)
        if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }
        offset -= Math.abs(dy)
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }
        val fraction = adInterpolator.getInterpolation(offset / offsetMax)
        val backgroundTransparentColor = getArgbEvaluator().evaluate(fraction, -0x1, 0xFF646464.toInt()) as Int
        vSearchBorder.setAlpha(fraction)
        if (offset > offsetHalfMax) {
            var borderOffset = offset - offsetHalfMax
            if (borderOffset > offsetMax - offsetHalfMax) {
                borderOffset = offsetMax - offsetHalfMax
            } else if (borderOffset < 0) {
                borderOffset = 0f
            }
            val borderFraction = adInterpolator.getInterpolation(borderOffset / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchBorder.setScaleX((borderFraction * 0.8 + 0.2).toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2 * (1.0f - borderFraction)).toFloat())
            vTitle.setAlpha(Utils.subNew(1f, borderFraction))
        } else {
            vSearchBorder.setScaleX(0.toFloat())
            vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
            vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
            vTitle.setAlpha(1f)
        }
        if (fraction != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        img_sys.setAlpha(fraction)

        return fraction
    }

    /**
     * Sets the end-state alphas and full border scale without touching offset, pivot or the hint's
     * translation. The next effect call recomputes everything from the stored offset.
     */
    fun switch_() {
        vTitle.setAlpha(0f)
        img_sys.setAlpha(1f)
        vSearchBorder.setAlpha(1f)
        vSearchHint.setAlpha(1f)
        vSearchBorder.setScaleX(1f)
    }

    /**
     * As a property initializer, this runs before the secondary constructor's body, so before the
     * layout is inflated.
     */
    private val drawableSearch = resDrawable(R.mipmap.icon_search)


    /**
     * Callers must use the returned drawable, since DrawableCompat.wrap may return a different
     * object than the one passed in.
     */
    private fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }


}
