/*
 * Splits the tab into the category list (weight 1) and the goods list (weight 3), each goods row
 * with minus and plus cells. initViewData takes the store's fields and categories, recounts the
 * cart and loads one category. loadGoods replaces the goods rows, reusing the cart's own line for
 * any product already in SHTApp.getKDList(), so a row and the cart share one object and its
 * counts. add and jian change counts on that shared object and call cartChanged, which recomputes
 * the totals, redraws the rows and the settle bar and, when asked and logged in, posts the count
 * to the server.
 */
package com.braverio.wjyunchu.businesseses

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.CreateOrderActivity
import com.braverio.wjyunchu.model.KDGoodsModel
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.model.StoreSortModel
import com.braverio.wjyunchu.popupwindow.ShowCarPopupWindow
import com.braverio.wjyunchu.util.UrlUtil
import com.braverio.wjyunchu.util.VolleyRequest
import org.json.JSONObject

/**
 * The goods tab of the store page: the store's categories, the goods of the chosen one
 * (Shop_new&a=getGoodsBySortId) with add and remove, the cart's totals on the settle bar, whose
 * cart opens the cart popup (CartClickListener) and whose button checks out. The cart is
 * SHTApp.getKDList(); its count per store is saved on the server (Shop&a=saveCart).
 */
open class MerchantFoodLayoutNew(context: Context) : LinearLayout(context), ScrollableViewProvider,
    ScrollableViewProviderNew {

    /**
     * Read by CartItemClick, which compares this popup's isChooseAddBtn with the layout's own to
     * tell a surcharge-off tap from a split-bag tap.
     */
    var showCarPopupWindow: ShowCarPopupWindow? = null
    var storeName = ""
    /**
     * Kept as the server's string; cartChanged parses it for the settle bar, and a value that is
     * not a number counts as 0.0.
     */
    var extra_price = "0"
    /**
     * Set by CartItemClick when paid delivery below the minimum is chosen or dropped, and handed
     * to the settle bar on every recount.
     */
    var isChooseAddBtn = false
    /**
     * sumsOrder, dabao and sumsMoney are written only by cartChanged and read by the cart popup
     * and settle bar.
     */
    var sumsOrder = 0
    var dabao = 0.0
    var sumsMoney = 0.0
    /**
     * The store's delivery_price, passed to the settle bar as the minimum to compare sumsMoney
     * with.
     */
    var start_send_money = 0.0
    private var store_id = ""
    var settleBar: MerchantShopCarLayout? = null
    private var scrollerHeight = 0f
    private var mainHandler: Handler? = null
    private var handlerFood: Handler? = null
    /**
     * The product to bring into view after goods arrive; it stays set, so a later category holding
     * that product scrolls to it too.
     */
    private var goodsId: String? = null
    /**
     * Each loadGoods takes the next number, and a reply whose number is not the latest is dropped,
     * so after tapping two categories quickly only the second one's goods show.
     */
    private var goodsRequestSeq = 0

    val vSorts = ListView(context)
    val vGoods = ListView(context)
    private val goods = ArrayList<KDGoodsModel>()
    private val goodsAdapter = GoodsAdapter()
    /**
     * Replaced by initViewData; a tap on vSorts indexes into it directly.
     */
    private var sorts: List<StoreSortModel> = ArrayList()

    init {
        orientation = HORIZONTAL
        addView(vSorts, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(vGoods, LayoutParams(0, LayoutParams.MATCH_PARENT, 3f))
        vGoods.adapter = goodsAdapter
        // The category adapter is built from sorts in the same order, so a row's position is its
        // index in sorts.
        vSorts.setOnItemClickListener { _, _, position, _ -> loadGoods(sorts[position].sort_id) }
    }

    fun getStore_id(): String = store_id

    override fun getScrollableView(): View = vGoods

    fun initScollerHeight(height: Float) {
        scrollerHeight = height
    }

    fun setMainHandler(handler: Handler) {
        mainHandler = handler
    }

    fun setHandlerFood(handler: Handler) {
        handlerFood = handler
    }

    fun setPageLayout(pageLayout: MerchantPageLayoutNew) {
        // Takes the page's settle bar and wires it at once, so the bar shows the totals without
        // waiting for the next cart change.
        settleBar = pageLayout.laySettle
        bindSettleBar()
    }

    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup) {
        initViewData(resultModel, rootView, "", "")
    }

    /** Shows the category sort_id (the first one when empty) and brings goods_id into view. */
    fun initViewData(resultModel: ShopInFoResultModel, rootView: ViewGroup, goods_id: String, sort_id: String) {
        goodsId = goods_id
        // The store fields are set before cartChanged so the recount below filters the cart by the
        // new store_id.
        store_id = resultModel.store_id
        storeName = resultModel.name ?: ""
        extra_price = resultModel.extra_price
        start_send_money = resultModel.delivery_price
        sorts = resultModel.sort_list
        vSorts.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, sorts.map { it.name })
        // Recounts without posting, since nothing in the cart has changed yet.
        cartChanged(false)
        // An explicit sort_id wins, else the first category; with neither, the goods list keeps
        // what it showed.
        if (!TextUtils.isEmpty(sort_id)) {
            loadGoods(sort_id)
        } else if (sorts.isNotEmpty()) {
            loadGoods(sorts[0].sort_id)
        }
    }

    protected fun bindSettleBar() {
        // Without a settle bar there is nothing to wire, and cartChanged likewise skips the bar
        // update.
        val bar = settleBar ?: return
        bar.vCart.setOnClickListener(CartClickListener(this))
        bar.vSettle.setOnClickListener { gopay() }
        cartChanged(false)
    }

    /** Shop_new&a=getGoodsBySortId: the category's goods, sharing the cart's lines. */
    fun loadGoods(sortId: String) {
        val seq = ++goodsRequestSeq
        val request = object : VolleyRequest(Request.Method.POST, UrlUtil.new_KD9(), { json ->
            val result = JSONObject(json).optJSONArray("result")
            // A reply with no result array, or one superseded by a newer loadGoods, leaves the
            // list as it was.
            if (result != null && seq == goodsRequestSeq) {
                goods.clear()
                for (line in SHTApp.gson.fromJson(result.toString(), Array<KDGoodsModel>::class.java)) {
                    // Reusing the cart's line makes the row show its count: a product in the cart
                    // with counts 3 shows 3, and plus on that row changes the cart's own object.
                    goods.add(SHTApp.getKDList().firstOrNull {
                        it.store_id == line.store_id && it.product_id == line.product_id
                    } ?: line)
                }
                goodsAdapter.notifyDataSetChanged()
                // indexOfFirst gives -1 when goodsId is empty or absent, and the list stays where
                // it is.
                val at = goods.indexOfFirst { it.product_id == goodsId }
                if (at >= 0) {
                    vGoods.setSelection(at)
                }
            }
        }, {
            if (seq == goodsRequestSeq) {
                Toast.makeText(context, SHTApp.getForeign("网络请求失败"), Toast.LENGTH_SHORT).show()
            }
        }) {
            override fun getParams(): MutableMap<String, String> =
                hashMapOf("store_id" to store_id, "sort_id" to sortId)
        }
        SHTApp.getHttpQueue().add(request)
    }

    /** Adds one unit (the minimum block first) within the stock and the limit. */
    fun add(model: KDGoodsModel) {
        // The first add jumps to the minimum block: with min_num 5, counts goes 0 to 5, then 5 to
        // 6.
        val step = if (model.counts == 0 && model.min_num > 0) model.min_num else 1
        // A stock of -1 is not limited; with stock 4, counts 0 and min_num 5, the step of 5
        // exceeds 4 and is refused.
        if (model.stock != -1 && (model.counts + step > model.stock)) {
            Toast.makeText(context, SHTApp.getForeign("库存不足！"), Toast.LENGTH_SHORT).show()
            return
        }
        // A seckill price skips the max_num check unless limit_type is 1; limit_type 0 words the
        // message as per order, any other value as per user.
        val seckill = model.isIs_seckill_price && model.limit_type != 1
        if (!seckill && model.max_num > 0 && model.counts + step > model.max_num) {
            Toast.makeText(context, SHTApp.getForeign(if (model.limit_type == 0) "每单限购" else "每个用户限购")
                    + model.max_num + model.unit, Toast.LENGTH_SHORT).show()
            return
        }
        // The line is put in the cart once; later adds only raise its counts.
        if (!SHTApp.getKDList().contains(model)) {
            SHTApp.getKDList().add(model)
        }
        model.counts += step
        cartChanged(true)
    }

    /** Removes one unit, or the whole minimum block. */
    fun jian(model: KDGoodsModel) {
        if (model.counts <= 0) {
            return
        }
        // The last min_num units go together: with min_num 5, counts 6 becomes 5 and then 0; a
        // line at 0 stays in the cart, and cartChanged skips it.
        model.counts -= if (model.min_num > 0 && model.counts <= model.min_num) model.counts else 1
        cartChanged(true)
    }

    /** Totals from the cart's lines of this store (KDGoodsModel.getMoney). */
    fun cartChanged(save: Boolean) {
        // Counts only this store's lines with a positive count, so other stores' lines and emptied
        // lines add nothing.
        var count = 0
        var money = 0.0
        var packing = 0.0
        for (line in SHTApp.getKDList()) {
            if (line.store_id != store_id || line.counts <= 0) {
                continue
            }
            count += line.counts
            money += line.money
            packing += line.counts * line.packing_charge
        }
        sumsOrder = count
        dabao = packing
        // Rounds to cents: a sum of 10.006 becomes 1000.6, rounds to 1001, and gives 10.01.
        sumsMoney = Math.round(money * 100) / 100.0
        goodsAdapter.notifyDataSetChanged()
        settleBar?.update(sumsOrder, sumsMoney, start_send_money, isChooseAddBtn, extra_price.toDoubleOrNull() ?: 0.0)
        // The count is posted only when save is true and a ticket is set; the reply and any error
        // are ignored.
        if (save && !TextUtils.isEmpty(SHTApp.ticket)) {
            val request = object : VolleyRequest(Request.Method.POST, UrlUtil.lockorder(), { }, { }) {
                override fun getParams(): MutableMap<String, String> =
                    hashMapOf("ticket" to SHTApp.ticket, "store_id" to store_id, "num" to count.toString())
            }
            SHTApp.getHttpQueue().add(request)
        }
    }

    /** Empties this store's cart. */
    fun clearCart() {
        // Counts are zeroed before the lines are removed, because goods rows can hold the same
        // objects and must show 0 afterwards.
        SHTApp.getKDList().filter { it.store_id == store_id }.forEach { it.counts = 0 }
        SHTApp.getKDList().removeAll { it.store_id == store_id }
        cartChanged(true)
    }

    fun gopay() {
        val intent = Intent(context, CreateOrderActivity::class.java)
        // The order is built from SHTApp.getPayParamaString for this store, the same extra
        // CartItemClick passes to split bags.
        intent.putExtra("orderString", SHTApp.getPayParamaString(store_id))
        intent.putExtra("store_id", store_id)
        context.startActivity(intent)
    }

    inner class GoodsAdapter : BaseAdapter() {
        override fun getCount() = goods.size
        override fun getItem(position: Int) = goods[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val model = goods[position]
            val row = LinearLayout(context)
            fun cell(text: String, weight: Float): TextView {
                val view = TextView(context)
                view.text = text
                view.setPadding(10, 20, 10, 20)
                row.addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, weight))
                return view
            }
            cell(model.product_name, 3f)
            cell(SHTApp.urrency_symbol + model.product_price, 2f)
            // The minus and plus cells act on the row's model, which may be the cart's shared
            // line.
            cell("-", 1f).setOnClickListener { jian(model) }
            cell(model.counts.toString(), 1f)
            cell("+", 1f).setOnClickListener { add(model) }
            return row
        }
    }
}
