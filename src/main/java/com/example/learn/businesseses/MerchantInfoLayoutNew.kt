/*
 * Shows a shop's details as a scrollable column of text rows built from a ShopInFoResultModel. The
 * init block puts one vertical LinearLayout inside the ScrollView, and initViewData rebuilds that
 * column's rows, so it can be called again with new data.
 */
package com.example.learn.businesseses

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.businesseses.ScrollableViewProviderNew
import com.braverio.wjyunchu.businesses.ScrollableViewProvider
import com.braverio.wjyunchu.model.ShopInFoResultModel

/** The store info tab of the store page: name, address, phone, opening hours and notice. */
open class MerchantInfoLayoutNew(context: Context) : ScrollView(context), ScrollableViewProvider,
    ScrollableViewProviderNew {

    private val lines = LinearLayout(context)

    init {
        lines.orientation = LinearLayout.VERTICAL
        addView(lines)
    }

    override fun getScrollableView(): View = this

    fun initViewData(resultModel: ShopInFoResultModel) {
        // Clearing first makes a second call replace the rows instead of adding a second set below
        // the first.
        lines.removeAllViews()
        // The rows come in a fixed order: the name alone, then address, phone, hours and notice,
        // each as a label from SHTApp.getForeign, a full-width colon and the value. A null notice
        // shows an empty value.
        for (line in listOf(resultModel.name, SHTApp.getForeign("地址") + "：" + resultModel.adress,
                SHTApp.getForeign("电话") + "：" + resultModel.phone,
                SHTApp.getForeign("营业时间") + "：" + resultModel.time,
                SHTApp.getForeign("公告") + "：" + (resultModel.store_notice ?: ""))) {
            val view = TextView(context)
            view.text = line
            // setPadding takes raw pixels, so this is 24 px left and right and 16 px top and
            // bottom, whatever the screen density.
            view.setPadding(24, 16, 24, 16)
            lines.addView(view)
        }
    }
}
