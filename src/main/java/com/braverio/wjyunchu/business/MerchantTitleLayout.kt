/*
 * Drives a merchant page's collapsing title bar from scroll distance. Scroll deltas build up in
 * offset, which is clamped to 0..offsetMax and eased with an accelerate-decelerate curve. The
 * eased fraction sets the alpha of the search border and img_sys. Past half of offsetMax, a second
 * fraction over the upper half widens the search border, slides the hint in and fades the title.
 * Every effect method reads and writes the same offset, so they must be called in scroll order,
 * and only after init has bound the views.
 */
package com.braverio.wjyunchu.business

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
   
    /**
     * Scroll amount built up by the effect methods and clamped to 0..offsetMax. switch_ does not
     * reset it, so later effect calls continue from its last value.
     */
    private var offset = 0f
    private val adInterpolator = AccelerateDecelerateInterpolator()
    private val offsetMax = Utils.getMerchant_offset(context)
    /**
     * Threshold that splits the animation into two stages. If offsetMax were 200, the search box
     * starts to expand only once offset passes 100.
     */
    private val offsetHalfMax = Utils.getMerchant_offset(context) / 2

    private val drawableSearch: Drawable = resDrawable(R.mipmap.icon_search)

    lateinit  var vTitle: TextView
    lateinit  var vSearchHint: TextView
    lateinit  var vSearchBorder: ImageView
    lateinit var img_sys: View
    lateinit  var re_top_title: View
    lateinit var vBack: View
  lateinit  var img_kefu: View
    lateinit  var img_fenxiang: View

    init {

        // Inflating with this as the root attaches the layout, so the lookups below find its
        // children. The casts throw if these ids are bound to other view types.
        LayoutInflater.from(context).inflate(R.layout.merchant_title_layout, this)
        vTitle = findViewById<View>(R.id.vTitle) as TextView
        vTitle.text = SHTApp.getForeign("店铺详情")
        vSearchHint = findViewById<View>(R.id.vSearchHint) as TextView
        vSearchBorder = findViewById<View>(R.id.vSearchBorder) as ImageView
        img_sys = findViewById<View>(R.id.img_sys)
        re_top_title = findViewById<View>(R.id.re_top_title)
        vBack = findViewById<View>(R.id.vBack)

        img_kefu = findViewById<View>(R.id.img_kefu)
        img_fenxiang = findViewById<View>(R.id.img_fenxiang)

    }

    /**
     * Expects a hex colour without the '#', so "FF5500" becomes "#FF5500". Null or empty values
     * leave the background unchanged. Color.parseColor throws IllegalArgumentException for text it
     * cannot parse.
     */
    fun  initViewDataFirst(resultModel: KDSJModel){
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color))
            re_top_title.setBackgroundColor(
                Color.parseColor(
                    "#" +
                            resultModel.shop_fitment_color
                )
            )
    }

    fun initViewData(resultModel: KDSJModel) {
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color))
            re_top_title.setBackgroundColor(
                Color.parseColor(
                    "#" +
                            resultModel.shop_fitment_color
                )
            )

    }

    /**
     * Same background rule as the KDSJModel overloads. This overload also fills the search hint
     * with localized pieces joined around goods_count.
     */
    fun  initViewData(resultModel: ShopInFoResultModel){
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color))
        re_top_title.setBackgroundColor(
            Color.parseColor(
                "#" +
                        resultModel.shop_fitment_color
            )
        )
        vSearchHint.setText(SHTApp.getForeign( "搜索店内商品") +  "," + SHTApp.getForeign("共") +
                resultModel.goods_count + SHTApp.getForeign( "件") + SHTApp.getForeign( "好物"))
    }

  /**
   * Pins offset to offsetMax and runs the shared animation body, leaving the bar in the same fully
   * scrolled state that effectByOffset reaches at its maximum.
   */
  fun  effectByOffsetSuccess(){
      vTitle.setAlpha(0f)
      img_sys.setAlpha(1f)
      offset = offsetMax
      if (offset > offsetMax) {
          offset = offsetMax
      } else if (offset < 0) {
          offset = 0f
      }
      // The eased fraction is 0.5 - cos(π·x)/2 for x = offset/offsetMax. If offsetMax were 200 and
      // offset 150, x is 0.75 and the fraction is about 0.854.
      val interpolator = adInterpolator.getInterpolation(offset / offsetMax)
      val borderColor = getArgbEvaluator().evaluate(interpolator, -0x1, 0xFF646464.toInt()) as Int
      vSearchBorder.setAlpha(interpolator)
      // 超过一半偏移后展开搜索框并移入提示文字
      if (offset > offsetHalfMax) {
          var offsetNew = offset - offsetHalfMax
          if (offsetNew > offsetMax - offsetHalfMax) {
              offsetNew = offsetMax - offsetHalfMax
          } else if (offsetNew < 0) {
              offsetNew = 0f
          }
          // Second-stage fraction over the upper half only. In the 200/150 example, offsetNew is
          // 50, the ratio is 0.5, the eased value is 0.5 and scaleX becomes 0.2 + 0.4 = 0.6.
          val interpolatorNew = adInterpolator.getInterpolation(offsetNew / (offsetMax - offsetHalfMax))
          // The pivot at the right edge makes the border grow leftward from its right side. The
          // pivot uses the current width, so before layout it is 0.
          vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
          vSearchBorder.setScaleX((0.2 + interpolatorNew * 0.8).toFloat())
          // width / 2 is integer division before the Float multiply. A width of 301 gives a start
          // shift of 150, which reaches 0 when the second-stage fraction is 1.
          vSearchHint.setTranslationX(vSearchHint.getWidth() / 2 * (1 - interpolatorNew))
          vTitle.setAlpha(Utils.subNew(1f, interpolatorNew))
      } else {
          // 重置搜索样式
          vSearchBorder.setScaleX(0f)
          vSearchBorder.setPivotX(vSearchBorder.getWidth().toFloat())
          vSearchHint.setTranslationX((vSearchHint.getWidth() / 2).toFloat())
          vTitle.setAlpha(1f)
      }

      // The hint becomes visible only when the eased fraction is exactly 1, that is, when offset
      // sits at offsetMax.
      if (interpolator != 1f) {
          vSearchHint.setAlpha(0f)
      } else {
          vSearchHint.setAlpha(1f)
      }
      img_sys.setAlpha(interpolator)
  }


    /**
     * Applies a scroll delta and returns the eased fraction in 0..1. When offset is already pinned
     * at an end and dy pushes further, only the title and img_sys alpha are set and the border and
     * hint keep their last state.
     */
    fun  effectByOffset(dy: Int): Float{
        if (dy > 0 && offset == offsetMax) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }
        // A positive dy moves toward the collapsed end and a negative dy moves back toward 0.
        offset += dy
        // 校正末位 offset 不处于 0f 或 maxOffset
        if (offset  > offsetMax) {
            offset = offsetMax
        } else if (offset  < 0) {
            offset = 0f
        }
        val interpolator = adInterpolator.getInterpolation(offset / offsetMax)
        val borderColor = getArgbEvaluator().evaluate(interpolator, -0x1, 0xFF646464.toInt()) as Int
        vSearchBorder.setAlpha(interpolator)
        // 超过一半偏移后展开搜索框并移入提示文字
        if (offset > offsetHalfMax) {
            var offsetNew = offset - offsetHalfMax
            if (offsetNew > offsetMax - offsetHalfMax) {
                offsetNew = offsetMax - offsetHalfMax
            } else if (offsetNew < 0) {
                offsetNew = 0f
            }
            val interpolatorNew = adInterpolator.getInterpolation(offsetNew / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchBorder.setScaleX((0.2 + interpolatorNew * 0.8).toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2 * (1 - interpolatorNew)))
            vTitle.setAlpha(Utils.subNew(1f, interpolatorNew))
        } else {
            // 重置搜索样式
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2).toFloat())
            vTitle.setAlpha(1f)
        }

        if (interpolator != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }
        img_sys.setAlpha(interpolator)
        return interpolator
  }

    /**
     * Same as effectByOffset, except that a dy of 0 first forces offset to offsetMax. A zero-delta
     * call therefore always lands in the fully scrolled state.
     */
    fun  effectByOffsetNew(dy: Int): Float{
        if (dy > 0 && offset == offsetMax) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }
        // A dy of 0 cannot match either early return above, so this branch is reached whenever dy
        // is 0.
        if (dy == 0) {
            vTitle.setAlpha(0f)
            img_sys.setAlpha(1f)
            offset =offsetMax
        }
        offset += dy
        // 校正末位 offset 不处于 0 或 maxOffset
        if (offset  > offsetMax) {
            offset = offsetMax
        } else if (offset  < 0) {
            offset = 0f
        }
        val interpolator = adInterpolator.getInterpolation((offset / offsetMax))
        val borderColor = getArgbEvaluator().evaluate(interpolator, -0x1, 0xFF646464.toInt()) as Int
        vSearchBorder.setAlpha(interpolator)
        // 超过一半偏移后展开搜索框并移入提示文字
        if (offset > offsetHalfMax) {
            var offsetNew = offset - offsetHalfMax
            if (offsetNew > offsetMax - offsetHalfMax) {
                offsetNew = offsetMax - offsetHalfMax
            } else if (offsetNew < 0) {
                offsetNew = 0f
            }
            val interpolatorNew = adInterpolator.getInterpolation((offsetNew / (offsetMax - offsetHalfMax)))
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchBorder.setScaleX((0.2 + interpolatorNew * 0.8).toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2 * (1 - interpolatorNew)))
            vTitle.setAlpha(Utils.subNew(1f, interpolatorNew))
        } else {
            // 重置搜索样式
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2).toFloat())
            vTitle.setAlpha(1f)
        }

        if (interpolator != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }
        img_sys.setAlpha(interpolator)
        return interpolator
  }

    /**
     * Moves offset only toward 0. The magnitude of dy is subtracted whatever its sign, so dy = 30
     * and dy = -30 both lower offset by 30.
     */
    fun  effectByOffsetDown(dy:Int) : Float{
        Log.e("YY","effectByOffsetDown,dy=" + dy + ",offset==>" + offset)
        // The early return covers only a negative dy at 0. A positive dy at 0 still runs the body
        // and re-applies the zero-offset state.
        if (dy < 0 && offset == 0f) {
            vTitle.setAlpha(1f)
            img_sys.setAlpha(0f)
            return 0f
        }
        offset =  offset - Math.abs(dy)

        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }
        val interpolator = adInterpolator.getInterpolation(offset / offsetMax)
        val borderColor = getArgbEvaluator().evaluate(interpolator, -0x1, 0xFF646464.toInt()) as Int
        vSearchBorder.setAlpha(interpolator)
        // 超过一半偏移后展开搜索框并移入提示文字
        if (offset > offsetHalfMax) {
            var offsetNew = offset - offsetHalfMax
            if (offsetNew > offsetMax - offsetHalfMax) {
                offsetNew = offsetMax - offsetHalfMax
            } else if (offsetNew < 0) {
                offsetNew = 0f
            }
            val interpolatorNew = adInterpolator.getInterpolation((offsetNew / (offsetMax - offsetHalfMax)).toFloat())
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchBorder.setScaleX((0.2 + interpolatorNew * 0.8).toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2 * (1 - interpolatorNew)))
            vTitle.setAlpha(Utils.subNew(1f, interpolatorNew))
        } else {
            // 重置搜索样式
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2).toFloat())
            vTitle.setAlpha(1f)
        }

        if (interpolator != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }
        img_sys.setAlpha(interpolator)
        return interpolator
  }

    /**
     * Shows the end state of the search box directly: the title is hidden and the border, hint and
     * img_sys are shown. offset and the hint's translation are left unchanged.
     */
    fun  switch_(){
        vTitle.setAlpha(0f)
        img_sys.setAlpha(1f)
        vSearchBorder.setAlpha(1f)
        vSearchHint.setAlpha(1f)
        vSearchBorder.setScaleX(1f)
  }


    /**
     * DrawableCompat.wrap may return a different Drawable, so the tint is applied to the wrapped
     * one, and that is the one returned.
     */
    private fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        val wrappedDrawable =DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }


}
