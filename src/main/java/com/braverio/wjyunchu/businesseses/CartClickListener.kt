/*
 * Shows the cart popup for the food layout held in mfln when a view is clicked. The popup is
 * created once and kept on mfln. Each click while it is hidden reapplies the add-button choice and
 * shows it at the bottom. It then fills it from SHTApp.getKDList() with mfln's totals, or shows a
 * toast when that list is null or empty.
 */
package com.braverio.wjyunchu.businesseses

import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.popupwindow.ShowCarPopupWindow

class CartClickListener(
    val mfln:com.braverio.wjyunchu.businesseses.MerchantFoodLayoutNew
) : View.OnClickListener{
    override fun onClick(view: View?) {
        // The popup is built only on the first click and reused afterwards, so the extra price and
        // item click handler are set just once here.
        if (mfln.showCarPopupWindow==null) {
            mfln.showCarPopupWindow = ShowCarPopupWindow(mfln.context,mfln.storeName)
            mfln.showCarPopupWindow!!.setExtra_price(mfln.extra_price)
            mfln.showCarPopupWindow!!.setClick(
                CartItemClick(
                    this
                ) as ShowCarPopupWindow.myClick
            )
        }
        if (!mfln.showCarPopupWindow!!.isShowing()) {
            // 在底部居中显示购物车
            mfln.showCarPopupWindow!!.setChooseAddBtn(mfln.isChooseAddBtn)
            mfln.showCarPopupWindow!!.showAtLocation(mfln.rootView as View, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0, 0)
            // The popup is already shown at this point, so an empty cart still opens it, just
            // without store id or data.
            if (SHTApp.getKDList()!= null&&SHTApp.getKDList()!!.size!=0) {
                mfln.showCarPopupWindow!!.setStore_id(mfln.getStore_id())
                mfln.showCarPopupWindow!!.setData(SHTApp.getKDList(), mfln.sumsOrder, mfln.dabao, mfln.sumsMoney,mfln.start_send_money)
            }else{
                Toast.makeText(mfln.context,SHTApp.getForeign("购物车空空如也~"),Toast.LENGTH_SHORT).show()
            }
            mfln.showCarPopupWindow!!.showAdd(mfln.isChooseAddBtn)
        }
    }

}
