package com.braverio.wjyunchu.business

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.braverio.wjyunchu.SHTApp

/** A ticket's claim label: 已领取 once taken, otherwise 领取. */
class TicketView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun isTakeOrNot(taken: Boolean) {
        text = SHTApp.getForeign(if (taken) "已领取" else "领取")
    }
}
