package com.example.learn.businesseses

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.android.volley.Request
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.businesseses.MerchantPageLayoutNew
import com.braverio.wjyunchu.businesseses.ScrollableViewProviderNew
import com.braverio.wjyunchu.businesses.ScrollableViewProvider
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.model.StoreCommentModel
import com.braverio.wjyunchu.util.UrlUtil
import com.braverio.wjyunchu.util.VolleyRequest
import org.json.JSONObject

/** The comments tab of the store page: the store's comments (Shop&a=ajax_reply); their count titles the tab. */
open class MerchantCommentLayoutNew(context: Context) : ListView(context), ScrollableViewProvider,
    ScrollableViewProviderNew {

    protected var countTitle: ((String) -> Unit)? = null

    override fun getScrollableView(): View = this

    fun setPageLayout(pageLayout: MerchantPageLayoutNew) {
        countTitle = { pageLayout.setPJCount(it) }
    }

    fun initViewData(resultModel: ShopInFoResultModel) {
        val request = object : VolleyRequest(Request.Method.POST, UrlUtil.KD_Pj(), { json ->
            val result = JSONObject(json).optJSONObject("result")
            if (result != null) {
                val list = SHTApp.gson.fromJson(result.optJSONArray("list").toString(), Array<StoreCommentModel>::class.java)
                adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
                    list.map { it.nickname + " " + it.score + "分\n" + it.comment })
                countTitle?.invoke(SHTApp.getForeign("评价") + "(" + result.optInt("count") + ")")
            }
        }, { }) {
            override fun getParams(): MutableMap<String, String> =
                hashMapOf("store_id" to resultModel.store_id, "page" to "1")
        }
        SHTApp.getHttpQueue().add(request)
    }
}
