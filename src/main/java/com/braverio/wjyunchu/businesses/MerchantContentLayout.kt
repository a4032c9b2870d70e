/*
 * Shows a store's header in a shop screen (name, avatar, theme colours, notice, delivery and hours
 * text, discount rows, claimable tickets) and moves it between a collapsed and an expanded look.
 * initViewDataFirst can set the name and colours early. initViewData then sets the fields the rest
 * of the class reads and posts the model to handlerChouTi, which builds the coupon rows and
 * delivery text a second later. Scroll offsets reach effectByOffset and taps reach switch_; both
 * drive the six views from animViews between the vs1 and vs2 values recorded once in
 * onWindowFocusChanged. Ticket claims go through getAllCoupon as a Volley POST behind a progress
 * dialog.
 */
package com.braverio.wjyunchu.businesses

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.LoginActivity
import com.braverio.wjyunchu.adapter.StoreTimeAdapter
import com.braverio.wjyunchu.model.CouponModel
import com.braverio.wjyunchu.model.KDSJModel
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.model.TicketModel
import com.braverio.wjyunchu.model.TimeArrModel
import com.braverio.wjyunchu.progressdialog.CustomProgress
import com.braverio.wjyunchu.store.UserStore
import com.braverio.wjyunchu.userdefineview.MarqueeTextView
import com.braverio.wjyunchu.util.UrlUtil
import com.braverio.wjyunchu.util.Utils
import com.braverio.wjyunchu.zb.WatchLiveActivity
import com.mixiaoxiao.overscroll.OverScrollScrollView
import com.nostra13.universalimageloader.core.ImageLoader

import org.json.JSONException
import org.json.JSONObject

/**
 * Built from XML with a context and attributes; the constructor inflates merchant_content_layout2
 * into this view, so every findViewById below searches that layout.
 */
class MerchantContentLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    lateinit var inflater: LayoutInflater
    /**
     * True while the expanded look is active; switch_ is the only writer, and the scroll view's
     * touch listener reads it to let touches through only in that state.
     */
    private var isExpanded: Boolean = false
    /**
     * Last fraction computed by effectByOffset, from 0 up to 1; switch_ starts its animation from
     * this value, so a tap after a partial scroll continues from the current look.
     */
    private var effected: Float = 0f
    private lateinit var contextNew: Context
    lateinit var layScroll: OverScrollScrollView
    /**
     * Guards onWindowFocusChanged so the vs1 and vs2 values are recorded only on the first focus
     * change.
     */
    private var firstLayout: Boolean = false
    lateinit var vMerchant: TextView
    lateinit var vMerchantTip:TextView
    lateinit var tv_pmd: MarqueeTextView
    lateinit var li_live_bg: LinearLayout
    lateinit var re_top: View
    lateinit var tv_pstime: TextView
    lateinit var li_dicount: View
    lateinit var img_sys : View

    lateinit var imgDiscount1:ImageView
    lateinit var tv_discount1:TextView
    lateinit var li_add_discont:LinearLayout
    lateinit var li_add_ticket:LinearLayout

    lateinit var ticketViewList: ArrayList<View>

    lateinit var vSwitch: TextView
    lateinit var vHide: ImageView
    lateinit var tv_linqu: TextView
    lateinit var laySimple: LinearLayout
    lateinit var vAvatar: ImageView
    lateinit var vMerchantName: TextView
    lateinit var layTicket: HorizontalScrollView
    lateinit var vSwitchIcon: ImageView

    //各种操作
    lateinit var  tv_ps_name:TextView
    lateinit var  tv_ps_desc:TextView
    lateinit var  tv_notic:TextView
    lateinit var  tv_notic_desc:TextView
    lateinit var  tv_ps_time:TextView

    lateinit var li_top: View
    lateinit var re_search: View
    /**
     * Outside callback told when a tap-driven switch_ animation begins, together with the state it
     * is heading to.
     */
    var animListener: AnimatorListenerAdapter1? = null
    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    protected var dialog: CustomProgress? = null
    lateinit var ticket_list:List<TicketModel>
    lateinit var coupon_list:List<CouponModel>
    /**
     * Set by initViewData and read by the opening-hours click, which returns early while the list
     * is empty.
     */
    internal lateinit var time_arr:ArrayList<TimeArrModel>
    lateinit var store_id:String
    /**
     * Created inside init with the no-argument Handler constructor, so its messages run on the
     * looper of the thread that builds this view; initViewData is its only sender.
     */
    var handlerChouTi: Handler? = null
    private var shop_fitment_color:String? = null
    /**
     * Created on the first click of tv_ps_time with a non-empty time_arr, then reused together
     * with the adapter and list it received at that moment.
     */
    private var popWin: PopupWindow? = null//营业更多
    /**
     * Keeps the extra re_sys margins from being added a second time when initViewData runs again
     * for a store with no discounts.
     */
    private var reSysMarginAdded: Boolean = false

    init {
        contextNew = context
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.merchant_content_layout2, this)

        //是否显示优惠券
        if(!SHTApp.isHaveDiscount){
            findViewById<View>(R.id.re_discount).visibility = View.GONE
        }


        layScroll = findViewById(R.id.layScroll)
        // Returning true consumes the event before the scroll view sees it, so the content scrolls
        // only while expanded; in the collapsed state every touch is swallowed here.
        layScroll.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {

                return  !isExpanded
            }
        })

        li_add_ticket = findViewById<LinearLayout>(R.id.li_add_ticket)
        vMerchant = findViewById(R.id.vMerchant)

        vMerchantTip = findViewById<TextView>(R.id.vMerchantTip)
        tv_pmd = findViewById<MarqueeTextView>(R.id.tv_pmd)
        li_live_bg = findViewById<LinearLayout>(R.id.li_live_bg)
        re_top = findViewById<View>(R.id.re_top_new)
        changeBackgroundResources(re_top)
        tv_pstime = findViewById<TextView>(R.id.tv_pstime)

        li_dicount = findViewById<View>(R.id.li_dicount)
        img_sys = findViewById<View>(R.id.img_sys)
        changeBackgroundResources(li_dicount)

        imgDiscount1 = findViewById<ImageView>(R.id.imgDiscount1)
        tv_discount1 = findViewById<TextView>(R.id.tv_discount1)
        li_add_discont = findViewById<LinearLayout>(R.id.li_add_discont)

        ticketViewList = ArrayList()





        vSwitch = findViewById(R.id.vSwitch)
        vHide = findViewById(R.id.vHide)
        tv_linqu = findViewById(R.id.tv_linqu)
        laySimple = findViewById(R.id.laySimple)
        vAvatar = findViewById(R.id.vAvatar)
        vMerchantName = findViewById(R.id.vMerchantName)
        layTicket = findViewById(R.id.layTicket)
        vSwitchIcon = findViewById(R.id.vSwitchIcon)

        //营业时间那边
        tv_ps_name =  findViewById<TextView>(R.id.tv_ps_name)
        tv_ps_name.setText(SHTApp.getForeign("配送"))
        tv_ps_desc =  findViewById<TextView>(R.id.tv_ps_desc)
        tv_notic =  findViewById<TextView>(R.id.tv_notic)
        tv_notic.setText(SHTApp.getForeign("公告"))
        tv_notic_desc =  findViewById<TextView>(R.id.tv_notic_desc)
        tv_ps_time =  findViewById<TextView>(R.id.tv_ps_time)
        // Opens a drop-down list of opening periods under the hours text; the tap does nothing
        // while time_arr is empty.
        tv_ps_time.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                if(time_arr.size==0){
                    return
                }

                if(popWin==null){
                    popWin =  PopupWindow(context)
                    val view = inflater.inflate(R.layout.item_time_store, null)
                    var listView =  view.findViewById<ListView>(R.id.listView)
                    // The popup takes tv_ps_time's width at that moment, so it matches the label
                    // as it was laid out on the first click.
                    popWin!!.setWidth(tv_ps_time.width)
                    var adapter =  StoreTimeAdapter(context)
                    adapter.setList(time_arr)
                    adapter.setShop_fitment_color(shop_fitment_color)
                    listView.adapter = adapter

                    popWin!!.setContentView(view)
                    popWin!!.setBackgroundDrawable(resources.getDrawable(R.drawable.pu))
                    popWin!!.setOutsideTouchable(true)
                }
                // A tap while the popup is showing does nothing more; the background set above
                // together with setOutsideTouchable lets a tap elsewhere close it.
                if(!popWin!!.isShowing ){
                    popWin!!.showAsDropDown(tv_ps_time, 150, 0)
                }


            }
        })

        // All three controls call switch_ with the opposite of the current state, so the same tap
        // expands from collapsed or collapses from expanded.
        vSwitch.setOnClickListener { switch_(!isExpanded) }
        vHide.setOnClickListener { switch_(!isExpanded) }
        tv_linqu.setOnClickListener { switch_(!isExpanded) }

        //搜索栏
        li_top = findViewById<View>(R.id.li_top)
        re_search = findViewById<View>(R.id.re_search)

        dialog = CustomProgress(context)


        // Runs one second after initViewData with the same model and fills the deferred parts of
        // the header; msg.what is not checked.
        handlerChouTi = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                // The cast assumes initViewData sent the message; any other obj type throws here.
                var resultModel: ShopInFoResultModel = msg.obj as ShopInFoResultModel

                //优惠券数据加载
                if(ticket_list.size!=0){
                    li_add_ticket.removeAllViews()
                    for(i in 0..ticket_list.size-1){
                        var ticketModel =  ticket_list.get(i)
                        li_add_ticket.addView(getTicketView(ticketModel))

                    }
                }


                coupon_list = resultModel.coupon_list

                li_add_discont.removeAllViews()
                if (coupon_list.size != 0) {
                    if (coupon_list.size > 0) {
                        for (i in 0..coupon_list.size - 1) {
                            li_add_discont.addView(getView(coupon_list.get(i)))
                        }
                    }
                }


                var store = UserStore(context)
                // Reads the same stored flag as initViewData, defaulting to true; when it is off,
                // the fee part is left out, giving minimum | time instead of minimum | fee | time.
                if(store.getBoolean("shop_show_delivermoney",true)){
                    tv_ps_desc.setText( SHTApp.getForeign("起送")+SHTApp.urrency_symbol+resultModel.delivery_price+" | "+SHTApp.getForeign("配送")+SHTApp.urrency_symbol+resultModel.delivery_money
                            +" | "+resultModel.delivery_time+resultModel.delivery_time_type) //40分钟
                }else{
                    tv_ps_desc.setText( SHTApp.getForeign("起送")+SHTApp.urrency_symbol+resultModel.delivery_price+" | "+resultModel.delivery_time+resultModel.delivery_time_type) //40分钟
                }

                tv_ps_time.setText( SHTApp.getForeign("营业时间")+"："+resultModel.time)//营业时间：09：00-20：30
                if(TextUtils.isEmpty(resultModel.store_notice)){
                    tv_notic_desc.setText( SHTApp.getForeign("无"))
                }else{
                    tv_notic_desc.setText( resultModel.store_notice)
                }




            }
        }




    }

    /**
     * Paints a view with the app-wide head colour and ignores null views. A stored 0 counts as
     * unset and is replaced in SHTApp itself by the fixed default, so later readers see that value
     * too.
     */
    fun changeBackgroundResources(v: View?) {
        if (v == null) {
            return
        }

        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae")
        }

        try {
            v.setBackgroundColor(SHTApp.mobile_head_color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the header from a full shop result and stores time_arr, store_id, coupon_list and
     * ticket_list. The click handlers, getAllCoupon and handlerChouTi read those fields
     * afterwards. It ends by posting the model to handlerChouTi with a 1000 ms delay.
     */
    public fun initViewData(resultModel: ShopInFoResultModel) {

        li_live_bg.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // A blank SHTApp.ticket means the user is not logged in: a toast and LoginActivity
                // are shown instead of the live screen.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(context, SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show()
                    var intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                    return
                }

                var intent = Intent(context, WatchLiveActivity::class.java)
                // The live id is sent as a string under both keys.
                intent.putExtra("clive_id", "" + resultModel.current_liveshow_id)
                intent.putExtra("list", "" + resultModel.current_liveshow_id)
                context.startActivity(intent)


            }

        })

        vMerchant.setText(resultModel.name)
        vMerchantName.setText(resultModel.name)

        time_arr = resultModel.time_arr
        store_id = resultModel.store_id
        shop_fitment_color = resultModel.shop_fitment_color
        // Theme colours arrive as hex digits without '#', which is prepended here;
        // Color.parseColor throws on any text it cannot parse, and nothing here catches that.
        if (!TextUtils.isEmpty(resultModel.shop_fitment_front_color)) {
        vMerchant.setTextColor(Color.parseColor("#" + resultModel.shop_fitment_front_color))
        }
        ImageLoader.getInstance().displayImage(resultModel.getImage(), vAvatar, SHTApp.options_cacheOnDiscWithRound)

        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
        re_top.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))

        li_dicount.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }

        val store_notice = resultModel.store_notice
        vMerchantTip.setText(SHTApp.getForeign("公告")+"：")
        // vMerchantTip is only ever made visible here, never hidden, so an empty notice leaves
        // whatever visibility it had before.
        if (!TextUtils.isEmpty(store_notice)) {
            vMerchantTip.visibility = VISIBLE
            tv_pmd!!.text = store_notice
        } else {
            tv_pmd!!.text = SHTApp.getForeign("无")
        }

        // INVISIBLE rather than GONE keeps the space of the live entry, so the surrounding layout
        // does not shift.
        if (resultModel.current_liveshow_id > 0) {
            li_live_bg.visibility = View.VISIBLE
        } else {
            li_live_bg.visibility = View.INVISIBLE
        }


        var store =  UserStore(context)
        var  shop_show_delivermoney = store.getBoolean("shop_show_delivermoney",true)

        // With fee display on, the delivery-time label is shown; with it off, the label loses its
        // drawables and is kept only if the name fits on one line.
        if (shop_show_delivermoney) {
            tv_pstime!!.visibility = View.VISIBLE
            tv_pstime!!.text =  "配送约" + resultModel.delivery_time + resultModel.delivery_time_type
        } else {
            tv_pstime!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // The line count is only known after layout, so the check waits for the name's next
            // pre-draw; the listener removes itself in both branches, so it runs once per call.
            vMerchant.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {

                    if (vMerchant.getLineCount() > 1) {
                        // 一行显示不下，不显示配送约*分钟，名称过长显示不下
                        vMerchant.getViewTreeObserver().removeOnPreDrawListener(this);
                        tv_pstime!!.visibility = View.GONE
                    } else {
                        // 能显示下，显示配送约*分钟
                        vMerchant.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // Returning false cancels that frame, so the next frame drawn already reflects
                    // the hidden label.
                    return false
                }
            })
        }

        var tv_search_desc =  findViewById<TextView>(R.id.tv_search_desc)
        tv_search_desc.setText( SHTApp.getForeign("搜索店内商品，共")+resultModel.goods_count+ SHTApp.getForeign("件好物"))

        // A non-empty list shows the summary row with the coupon count; an empty list hides it.
        coupon_list = resultModel.coupon_list
        if (coupon_list.size != 0) {

            findViewById<View>(R.id.re_discount).visibility = View.VISIBLE
            vSwitch.text(""+coupon_list.size+ SHTApp.getForeign("个优惠"))

            var couponModel =  coupon_list.get(0) as CouponModel

            if (!TextUtils.isEmpty(couponModel.getValue())) {
                tv_discount1.text = couponModel.getValue()
            }

            // Only the first coupon fills the summary icon: getResId looks up a drawable named
            // after its type, and a -1 result keeps the old image.
            var iconName =  couponModel.type
            var resId =  getResId(iconName,R.drawable::class.java)
            if(resId!=-1){
                imgDiscount1.setImageResource(resId)
            }

        }else{
            findViewById<View>(R.id.re_discount).visibility = View.GONE
            //修改优惠券间隙
            if(SHTApp.isHaveDiscount && !reSysMarginAdded){
                reSysMarginAdded = true
                var re_sys = findViewById<View>(R.id.re_sys)
                var linearLayoutParams = re_sys.layoutParams as MarginLayoutParams
                linearLayoutParams.setMargins(0, linearLayoutParams.topMargin+ Utils.dip2px(12f), 0, linearLayoutParams.bottomMargin+Utils.dip2px(2f))
                re_sys.layoutParams = linearLayoutParams
            }


        }



        // Only the first ticket drives tv_linqu. For example, an unclaimed first ticket with
        // discount 5 shows the currency symbol, 5 and the 领取 text. An empty list leaves tv_linqu
        // as it was.
        ticket_list = resultModel.ticket_list as List<TicketModel>
        if (ticket_list.size != 0) {
            var ticket =  ticket_list.get(0)

            if (ticket.isActive()) {
                tv_linqu.visibility= VISIBLE
                tv_linqu.text(""+ SHTApp.urrency_symbol+ticket.discount+ SHTApp.getForeign("已领取"))
            } else {
                tv_linqu.visibility= VISIBLE
                tv_linqu.text(""+ SHTApp.urrency_symbol+ticket.discount+ SHTApp.getForeign("领取"))
            }
        }

        // The model is handed to handlerChouTi so the ticket and coupon lists and the delivery
        // texts are built a second later, after the header above is already on screen.
        var msg = Message()
        msg.what = 1
        msg.obj = resultModel

        handlerChouTi!!.sendMessageDelayed(msg, 1000)


    }

    /**
     * Builds one ticket card with amount, minimum order, expiry and a status label. Clicking an
     * unclaimed card calls getAllCoupon with that label, so the reply can relabel it.
     */
    private fun getTicketView(ticketModel :TicketModel):View{
        var view =  inflater.inflate(R.layout.item_ticket_new,null)
        var vDetail1 =  view.findViewById<TextView>(R.id.vDetail1)
        var vDetail2 =  view.findViewById<TextView>(R.id.vDetail2)
        var vDetail3 =  view.findViewById<TextView>(R.id.vDetail3)
        var tv_status =  view.findViewById<TextView>(R.id.tv_status)

        vDetail1.text(SHTApp.urrency_symbol+ticketModel.discount)
        vDetail2.text(SHTApp.getForeign("满")+ticketModel.order_money+ SHTApp.getForeign("可用"))
        vDetail3.text(SHTApp.getForeign("有效期至")+ticketModel.end_time)


        if (ticketModel.isActive()) {
            tv_status.text(SHTApp.getForeign("已领取"))
        } else {
            tv_status.text(SHTApp.getForeign("领取"))
        }
        view.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                if (ticketModel.isActive()) {
                    return
                }
                getAllCoupon(tv_status, ticketModel)
            }

        })

        return view
    }


    /**
     * Claims coupons for the current store_id with the login ticket, so store_id must already be
     * set by initViewData. On success it marks ticketModel active and relabels vTicket; on failure
     * it shows a toast and changes neither.
     */
    fun getAllCoupon(vTicket: View, ticketModel: TicketModel) {

        if (TextUtils.isEmpty(SHTApp.ticket)) {
            Toast.makeText(context, "" + SHTApp.getForeign("请先登录"), Toast.LENGTH_SHORT).show()
            var intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
            return
        }

        var content = SHTApp.getForeign("正在领取...")
        showProgressDialog(content)

        var queue1 = SHTApp.getHttpQueue()!!
        // Cancels any earlier claim still queued under the same tag, so only the newest request
        // delivers a reply.
        queue1.cancelAll(TAGGETALLCOUPON)

        var getGoodsListRequest = object : StringRequest(Request.Method.POST,
                UrlUtil.getallcoupon_list(),
                Response.Listener<String> { s ->
                    try {
                        var jObject = JSONObject(s)

                        var errorCode = jObject.optInt("errorCode")
                        var errorMsg = jObject.optString("errorMsg")
                        // optInt returns 0 when errorCode is missing, so the literal errorMsg
                        // "success" is what marks success; any other reply toasts errorMsg, which
                        // may be empty.
                        if (errorCode == 0 && !TextUtils.isEmpty(errorMsg) && errorMsg == "success") {

                            var result = jObject.optJSONObject("result")

                            // A success without a result object only closes the dialog; the ticket
                            // stays unclaimed.
                            if (result != null) {

                                var resultMsg = result.optString("msg")

                                Toast.makeText(context, "" + resultMsg, Toast.LENGTH_SHORT).show()


                                ticketModel.setActive(true)

                                // A TextView label is simply given new text; a TicketView gets
                                // isTakeOrNot(true).
                                if(vTicket is TextView){
                                    vTicket.text(SHTApp.getForeign("已领取"))
                                }else if(vTicket is TicketView){
                                    var ticketView = vTicket  as TicketView
                                    ticketView.isTakeOrNot(true)
                                }


                            }


                        } else {
                            Toast.makeText(context, "" + errorMsg, Toast.LENGTH_SHORT).show()
                        }

                        // The dialog is closed on every path: here, after a JSONException, and in
                        // the error listener.
                        hideProgressDialog()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        hideProgressDialog()
                        Toast.makeText(context, "领取失败！", Toast.LENGTH_SHORT).show()
                    }
                }, Response.ErrorListener { volleyError ->
            hideProgressDialog()
            Toast.makeText(context, "领取失败！", Toast.LENGTH_SHORT).show() }) {
            // Sent as form fields: the login ticket and the store id stored by initViewData.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["ticket"] = SHTApp.ticket
                params["store_id"] = store_id
                return params
            }
        }
        getGoodsListRequest.setTag(TAGGETALLCOUPON)
        var queue = SHTApp.getHttpQueue()!!
        queue.add(getGoodsListRequest)

    }



    /**
     * Builds one discount row: an icon chosen by the coupon type, and its value, falling back to
     * its text when the value is empty.
     */
    private fun getView(couponModel:CouponModel):View{
        var view =  inflater.inflate(R.layout.item_textview44,null)
        var img =  view.findViewById<ImageView>(R.id.img)
        var content =  view.findViewById<TextView>(R.id.content)




        // invoice：开发票   newuser 新用户use  minus  delivery 送餐标准
        var type =  couponModel.getType()
        // Eight types have icons; any other type leaves the row without an icon background.
        if (type.equals("invoice")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.invoice))
        } else if (type.equals("discount")) {//打折
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.discount))
        } else if (type.equals("system_newuser")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.system_newuser))
        } else if (type.equals("system_minus")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.system_minus))
        } else if (type.equals("newuser")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.newuser))
        } else if (type.equals("minus")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.minus))
        } else if (type.equals("delivery")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.delivery))
        } else if (type.equals("vip_level")) {
            img.setBackgroundDrawable(contextNew.getResources().getDrawable(R.drawable.vip_level))
        }

        if (!TextUtils.isEmpty(couponModel.getValue())) {
            content.setText(couponModel.getValue())
        } else if (!TextUtils.isEmpty(couponModel.getText())) {
            content.setText(couponModel.getText())
        }
        return view
    }

    /**
     * Reads a static int field of class c by name through reflection. For example,
     * getResId("minus", R.drawable::class.java) returns R.drawable.minus. A missing name or any
     * other exception returns -1.
     */
    fun getResId(variableName: String, c: Class<*>): Int {

        try {
            var idField = c.getDeclaredField(variableName)
            // The field is static, so the object argument passed to getInt is ignored.
            return idField.getInt(idField)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }

    }

    /**
     * Lighter, earlier fill from a KDSJModel: it sets the name, and sets theme colours only when a
     * front colour is present.
     */
    public fun initViewDataFirst(resultModel: KDSJModel) {

        vMerchant.setText(resultModel.name)
        val length =  resultModel.name!!.length
        // For example, a 23-character name hides the delivery-time label right away, before any
        // line measurement.
        if (!TextUtils.isEmpty(resultModel.name) && resultModel.name!!.length > 22) {//名称超过22个字符就隐藏配送约
            tv_pstime!!.visibility = View.GONE
        }

        // Without a front colour the method stops here, so the background colour is not applied
        // even when shop_fitment_color is set.
        if ( TextUtils.isEmpty(resultModel.shop_fitment_front_color)) {
            return
        }
        vMerchant.setTextColor(Color.parseColor("#" + resultModel.shop_fitment_front_color))
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
        re_top.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        li_dicount.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }

    }

    /**
     * The six views that effectByOffset and switch_ move together; a view added here also needs
     * its vs1 and vs2 values recorded in onWindowFocusChanged.
     */
    private fun animViews(): Array<View> {
        return arrayOf(laySimple, vAvatar, vMerchantName, layTicket, vSwitchIcon, tv_linqu)
    }

    /**
     * Window focus arrives after layout, so widths are real here; R.id.vs1 and R.id.vs2 are the
     * two ends later passed, in that order, to stateRefresh and statesChangeByAnimation.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        if (!firstLayout) {
            firstLayout = true
            laySimple.stateSave(R.id.vs1).a(1f)
            laySimple.stateSave(R.id.vs2).a(0f)
            vMerchantName.stateSave(R.id.vs1).a(0f)
            vMerchantName.stateSave(R.id.vs2).a(1f)
            tv_linqu.stateSave(R.id.vs1).a(1f)
            tv_linqu.stateSave(R.id.vs2).a(0f)

            layTicket.stateSave(R.id.vs1).mt(dp(15))
            layTicket.stateSave(R.id.vs2).mt(dp(70))
            vSwitchIcon.stateSave(R.id.vs1)
            vSwitchIcon.stateSave(R.id.vs2).r(180f)
            vAvatar.stateSave(R.id.vs1)
            // Horizontal distance from the avatar's margin position to the centre of this layout.
            // For example, width 1080, avatar width 150 and left margin 45 give (1080 - 150) / 2 -
            // 45 = 420.
            val avatarLeft = (width - vAvatar.width) / 2 - (vAvatar.layoutParams as MarginLayoutParams).leftMargin
            vAvatar.stateSave(R.id.vs2).tx(avatarLeft.toFloat()).ty(dp(10))
        }
    }

    /**
     * Turns a scroll offset into the fraction effected and applies it to the animated views, then
     * fades the discount strip and shows or hides the detail views.
     */
    fun effectByOffset(offset: Float) {
        if (offset <= dp(140)) {
            effected = 0f
        } else if (offset >= dp(140) && offset < dp(230)) {
            // Linear between the two thresholds: the fraction is the share of the dp(90) span
            // already passed beyond dp(140).
            effected = (offset - dp(140)) / dp(90)
        } else {
            effected = 1f
        }
        val anims = animViews()
        for (anim in anims) {
            anim.stateRefresh(R.id.vs1, R.id.vs2, effected)
        }

        // Negative offsets change neither the alpha nor any visibility.
        if (offset == 0f) {
            li_dicount.setAlpha(1.0f)
        } else if (offset > 0) {
            // One minus the quotient from Utils.divide of the offset by 300; the alpha applied is
            // clamped at 0.
            var alpha = 1.0 - Utils.divide(Math.abs(offset).toDouble(), 300.0)
            li_dicount.alpha = if (alpha < 0) 0f else alpha.toFloat()

            // The detail views appear only once the strip is mostly faded, with alpha below 0.2,
            // and are hidden again above that.
            if (alpha < 0.2) {
                layTicket!!.visibility = View.VISIBLE
                li_add_discont.visibility = View.VISIBLE

                tv_ps_name.visibility = View.VISIBLE
                tv_ps_desc.visibility = View.VISIBLE
                tv_notic.visibility = View.VISIBLE
                tv_notic_desc.visibility = View.VISIBLE
                tv_ps_time.visibility = View.VISIBLE


            } else {
                layTicket!!.visibility = View.GONE
                li_add_discont.visibility = View.GONE

                tv_ps_name.visibility = View.GONE
                tv_ps_desc.visibility = View.GONE
                tv_notic.visibility = View.GONE
                tv_notic_desc.visibility = View.GONE
                tv_ps_time.visibility = View.GONE
            }
        }

    }

    /**
     * Moves only the top bar with the offset; unlike effectByOffset, it changes nothing else.
     */
    fun effectByOffsetNew(offset: Float) {
        li_top.setTranslationY(offset)
    }


    /**
     * @param byScrollerSlide 是否由 scroller 滑动带起
     */
    fun switch_(expanded: Boolean, byScrollerSlide: Boolean = false) {
        // A call with the current state does nothing, so no animation restarts and laySettle is
        // not told again.
        if (isExpanded == expanded) {
            return
        }

        // Touches are blocked again once collapsed, so the scroll position is reset to the top
        // before the state changes.
        layScroll.scrollTo(0, 0)//先让滚动条滚动到顶部在往下滚

        isExpanded = expanded
        val toV = if (expanded) 1f else 0f
        // Animates over 300 ms starting from effected rather than from 0 or 1; a scroll-driven
        // switch passes no listener, so animListener hears only about tap-driven changes.
        statesChangeByAnimation(animViews(), R.id.vs1, R.id.vs2, effected, toV, listener = if (byScrollerSlide) null else internalAnimListener, duration = 300, delay = 0)
        laySettle?.switch_(isExpanded)
    }

    /**
     * isExpanded is already updated when the animation starts, so toExpanded reports the target
     * state.
     */
    private val internalAnimListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            animListener?.onAnimationStart(animation = animation, toExpanded = isExpanded)
        }
    }

    /**
     * Implemented by callers that need to know when a tap-driven switch begins and which state it
     * is heading to.
     */
    interface AnimatorListenerAdapter1 {
        fun onAnimationStart(animation: Animator, toExpanded: Boolean)
    }

    /**
     * Returns without doing anything when no dialog exists; the one-argument overload always makes
     * the dialog cancelable.
     */
    fun showProgressDialog(content: String, isCancelable: Boolean) {
        if (dialog == null) {
            return
        }
        dialog!!.setMessage(content)
        dialog!!.setCancelable(isCancelable)
        dialog!!.show()
    }

    fun updateProgressContent(content: String) {
        if (dialog != null) {
            dialog!!.setMessage(content)
        }
    }

    fun showProgressDialog(content: String) {
        showProgressDialog(content, true)
    }

    fun hideProgressDialog() {
        if (null != dialog) {
            dialog!!.dismiss()
        }
    }

    /**
     * Volley tag used by both setTag and cancelAll in getAllCoupon, so starting a new claim
     * cancels the previous one.
     */
    private val TAGGETALLCOUPON = "TAGGETALLCOUPON"
}
