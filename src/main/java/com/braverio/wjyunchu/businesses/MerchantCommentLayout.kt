package com.braverio.wjyunchu.businesses

import android.content.Context
import com.example.learn.businesseses.MerchantCommentLayoutNew

/** The comments tab of the store page (MerchantPageLayout's form); its count titles the tab. */
class MerchantCommentLayout(context: Context) : MerchantCommentLayoutNew(context) {

    fun setPageLayout(pageLayout: MerchantPageLayout) {
        countTitle = { pageLayout.setPJCount(it) }
    }
}
