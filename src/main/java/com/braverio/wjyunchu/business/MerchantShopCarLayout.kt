package com.braverio.wjyunchu.business

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp

/**
 * The store page's settle bar: the cart (tap: the cart popup), the count and total, and the
 * settle button, which tells the gap to the minimum order until it is reached. Hidden while the
 * header is expanded; the goods page slides it in and out with the tabs.
 */
class MerchantShopCarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    @JvmField
    val vCart: TextView
    @JvmField
    val vCartCount: TextView
    @JvmField
    val vCartMoney: TextView
    @JvmField
    val vSettle: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.merchant_shop_car_layout, this)
        vCart = findViewById(R.id.vCart)
        vCartCount = findViewById(R.id.vCartCount)
        vCartMoney = findViewById(R.id.vCartMoney)
        vSettle = findViewById(R.id.vSettle)
        vCart.text = SHTApp.getForeign("购物车")
        update(0, 0.0, 0.0, false, 0.0)
    }

    /** Follows the header: out of sight while it is expanded. */
    fun switch_(expanded: Boolean) {
        visibility = if (expanded) View.GONE else View.VISIBLE
    }

    /** Shows the cart's count and total; with the surcharge chosen the minimum no longer holds. */
    fun update(count: Int, money: Double, startSendMoney: Double, surcharge: Boolean, extraPrice: Double) {
        vCartCount.text = count.toString()
        val total = Math.round((if (surcharge) money + extraPrice else money) * 100) / 100.0
        vCartMoney.text = SHTApp.urrency_symbol + total
        if (startSendMoney > money && !surcharge) {
            vSettle.text = SHTApp.getForeign("还差") + SHTApp.urrency_symbol + (Math.round((startSendMoney - money) * 100) / 100.0)
            vSettle.isEnabled = false
        } else {
            vSettle.text = SHTApp.getForeign("去结算")
            vSettle.isEnabled = count > 0
        }
    }
}
