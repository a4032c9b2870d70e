package com.braverio.wjyunchu.businesses

import android.content.Context
import com.braverio.wjyunchu.businesseses.MerchantFoodLayoutNew

/** The goods tab of the store page (MerchantPageLayout's form of the goods page). */
class MerchantFoodLayout(context: Context) : MerchantFoodLayoutNew(context) {

    fun setPageLayout(pageLayout: MerchantPageLayout) {
        settleBar = pageLayout.laySettle
        bindSettleBar()
    }
}
