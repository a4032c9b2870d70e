/*
 * Shows the cart popup when the cart control is clicked. The popup is built on the first click and
 * stored on mfln so later clicks reuse it. Each time it is not already showing, it is shown at the
 * bottom and filled from SHTApp.getKDList().
 */
package com.braverio.wjyunchu.businesses

import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.popupwindow.ShowCarPopupWindow

class CartClickListener internal constructor(private val mfln: MerchantFoodLayoutNew) : View.OnClickListener {

    override fun onClick(view: View) {
        // Extra price and the click handler are set only when the popup is created, so later
        // changes to mfln.extra_price do not reach it.
        if (mfln.showCarPopupWindow == null) {
            mfln.showCarPopupWindow = ShowCarPopupWindow(mfln.context, mfln.storeName)
            mfln.showCarPopupWindow!!.extra_price = mfln.extra_price
            mfln.showCarPopupWindow!!.click = CartPopupClick(this)
        }
        // A click while the popup is showing does nothing.
        if (!mfln.showCarPopupWindow!!.isShowing) {
            mfln.showCarPopupWindow!!.chooseAddBtn = mfln.isChooseAddBtn
            mfln.showCarPopupWindow!!.showAtLocation(mfln.rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

            // A null or an empty list gives the same toast. The popup still stays open and showAdd
            // still runs, but setData and store_id are skipped.
            if (SHTApp.getKDList() != null) {
                if (SHTApp.getKDList()!!.size != 0) {
                    mfln.showCarPopupWindow!!.store_id = mfln.store_id
                    mfln.showCarPopupWindow!!.setData(SHTApp.getKDList(), mfln.sumsOrder, mfln.dabao, mfln.sumsMoney, mfln.start_send_money)
                } else {
                    Toast.makeText(mfln.context, SHTApp.getForeign("购物车空空如也~"), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(mfln.context, SHTApp.getForeign("购物车空空如也~"), Toast.LENGTH_SHORT).show()
            }
            mfln.showCarPopupWindow!!.showAdd(mfln.isChooseAddBtn)
        }
    }
}
