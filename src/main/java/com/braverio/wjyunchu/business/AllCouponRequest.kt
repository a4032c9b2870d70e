package com.braverio.wjyunchu.business

import android.view.View
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.model.TicketModel

/**
 * The ticket claim (Shop&a=had_pull): the user's ticket and the store, and the tapped ticket's
 * coupon_id so that the server records that one.
 */
class AllCouponRequest(
    private val layout: MerchantContentLayout,
    private val ticketModel: TicketModel,
    val ticketView: View,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["ticket"] = SHTApp.ticket ?: ""
        params["store_id"] = layout.store_id
        params["coupon_id"] = ticketModel.coupon_id ?: ""
        return params
    }
}
