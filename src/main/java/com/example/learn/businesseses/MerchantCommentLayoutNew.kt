/*
 * Shows a store's comments as one text line each in a ListView, loaded page by page over Volley
 * POST. initViewData stores the store id and loads page 1. When scrolling stops on the last row,
 * the scroll listener loads the next page, but only while fewer lines are shown than the count the
 * server reported and no request is running. Each response adds lines or, for page 1, replaces
 * them, updates the total count, and passes a label with that count to countTitle. countTitle is
 * set by setPageLayout.
 */
package com.example.learn.businesseses

import android.content.Context
import android.view.View
import android.widget.AbsListView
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

/**
 * The comments tab of the store page: the store's comments (Shop&a=ajax_reply), a page at a time,
 * the next one when the list has been scrolled to its end; their count titles the tab.
 */
open class MerchantCommentLayoutNew(context: Context) : ListView(context), ScrollableViewProvider,
    ScrollableViewProviderNew {

    /**
     * Null until setPageLayout is called; until then the count label is not passed on.
     */
    protected var countTitle: ((String) -> Unit)? = null
    /**
     * Backs the ArrayAdapter directly, so a change here shows after notifyDataSetChanged.
     */
    private val lines = ArrayList<String>()
    private val rows = ArrayAdapter(context, android.R.layout.simple_list_item_1, lines)
    private var storeId = ""
    /**
     * One-based page of the most recent request; the error callback moves it back after a failed
     * later page.
     */
    private var page = 1
    /**
     * Total reported by the server; paging stops once lines.size reaches it. A response without
     * "count" sets it to 0, which also stops paging.
     */
    private var count = 0
    /**
     * Set for the time one request runs, so scrolling cannot start a second one alongside it.
     */
    private var isLoading = false

    init {
        adapter = rows
        setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Idle with the last row shown, while more comments remain and none are loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && lines.size < count
                    && view.lastVisiblePosition == view.count - 1) {
                    // The page is advanced before the request; if the request fails, the error
                    // callback moves it back.
                    page++
                    load()
                }
            }

            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
            }
        })
    }

    override fun getScrollableView(): View = this

    fun setPageLayout(pageLayout: MerchantPageLayoutNew) {
        countTitle = { pageLayout.setPJCount(it) }
    }

    /**
     * Resets only the page. The old lines and count stay until the page-1 response clears them.
     */
    fun initViewData(resultModel: ShopInFoResultModel) {
        storeId = resultModel.store_id
        page = 1
        load()
    }

    /** The comments' page `page`: the first replaces the list, the next ones add to it. */
    private fun load() {
        isLoading = true
        // Captures the page this request is for, so both callbacks judge the response by it even
        // if page has changed since.
        val asked = page
        val request = object : VolleyRequest(Request.Method.POST, UrlUtil.KD_Pj(), { json ->
            isLoading = false
            val result = JSONObject(json).optJSONObject("result")
            if (result != null) {
                val list = SHTApp.gson.fromJson(result.optJSONArray("list").toString(), Array<StoreCommentModel>::class.java)
                // Page 1 replaces the list; later pages append. For example, after pages 1 and 2
                // of 10 comments each, lines holds 20 entries.
                if (asked == 1) {
                    lines.clear()
                }
                // Each comment becomes its nickname, then its score with a suffix, and its text on
                // a second line.
                lines.addAll(list.map { it.nickname + " " + it.score + "分\n" + it.comment })
                rows.notifyDataSetChanged()
                count = result.optInt("count")
                countTitle?.invoke(SHTApp.getForeign("评价") + "(" + count + ")")
            }
        }, {
            isLoading = false
            // A failed first page leaves page at 1. A failed later page moves page back only if no
            // other load has moved it since, so the same page is asked for again on the next
            // scroll.
            if (asked > 1 && page == asked) {
                page--
            }
        }) {
            override fun getParams(): MutableMap<String, String> =
                hashMapOf("store_id" to storeId, "page" to asked.toString())
        }
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, where the list and adapter are changed.
        SHTApp.getHttpQueue().add(request)
    }
}
