package com.braverio.wjyunchu.businesseses

import android.content.Intent
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.SubpackageActivity
import com.braverio.wjyunchu.popupwindow.ShowCarPopupWindow

/**
 * The cart popup's callbacks: the popup changes the cart's lines itself, so each change
 * recounts the goods page's totals; clear empties the store's cart, gofenbao opens split bags
 * (or, from the surcharge row, takes the surcharge off),
 * gopay checks out and addMoney takes the paid delivery below the minimum.
 */
class CartItemClick(private val listener: CartClickListener) : ShowCarPopupWindow.myClick {

    private val page get() = listener.mfln

    override fun add(cprice: Double, tools: Double, isFormat: Boolean, product_id: String?, format: String?, count: Int) {
        page.cartChanged(true)
    }

    override fun jian(cprice: Double, tools: Double, isFormat: Boolean, product_id: String?, format: String?,
                      count: Int, isCenchu: Boolean, min_num: Int) {
        page.cartChanged(true)
    }

    override fun clear() {
        page.clearCart()
    }

    override fun gofenbao() {
        // The popup's surcharge row calls this too, after turning the surcharge off.
        if (page.isChooseAddBtn && page.showCarPopupWindow?.isChooseAddBtn == false) {
            page.isChooseAddBtn = false
            page.cartChanged(false)
            return
        }
        val intent = Intent(page.context, SubpackageActivity::class.java)
        intent.putExtra("orderString", SHTApp.getPayParamaString(page.getStore_id()))
        intent.putExtra("store_id", page.getStore_id())
        page.context.startActivity(intent)
    }

    override fun gopay() {
        page.gopay()
    }

    override fun addMoney() {
        page.isChooseAddBtn = true
        page.cartChanged(false)
    }
}
