/*
 * Builds the header of a merchant page. It inflates merchant_content_layout, caches its child
 * views in init, and fills them in two passes: initViewDataFirst from a lighter KDSJModel, then
 * initViewData from the full ShopInFoResultModel. initViewData fills names, colours, live-stream
 * tiles (through loadData) and the first coupon and ticket, then posts the same model to
 * handlerChouTi one second later; that handler rebuilds the full ticket and coupon rows and the
 * delivery and notice texts. The header moves between two view states keyed vs1 and vs2:
 * onWindowFocusChanged records them once, effectByOffset blends them by scroll offset, and switch_
 * animates between them and passes the new state to laySettle. Tapping an unclaimed ticket goes
 * through getAllCoupon, which sends a tagged network request and updates the ticket view on
 * success.
 */
package com.braverio.wjyunchu.business

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.braverio.wjyunchu.R
import com.braverio.wjyunchu.SHTApp
import com.braverio.wjyunchu.activity.LoginActivity
import com.braverio.wjyunchu.adapter.StoreTimeAdapter
import com.braverio.wjyunchu.model.CouponModel
import com.braverio.wjyunchu.model.KDSJModel
import com.braverio.wjyunchu.model.ShopInFoResultModel
import com.braverio.wjyunchu.model.StoreLiveModel
import com.braverio.wjyunchu.model.TicketModel
import com.braverio.wjyunchu.model.TimeArrModel
import com.braverio.wjyunchu.progressdialog.CustomProgress
import com.braverio.wjyunchu.store.UserStore
import com.braverio.wjyunchu.userdefineview.MarqueeTextView
import com.braverio.wjyunchu.util.UrlUtil
import com.braverio.wjyunchu.util.Utils
import com.braverio.wjyunchu.zb.SimplePlayerActivity2
import com.braverio.wjyunchu.zb.WatchLiveActivity
import com.mixiaoxiao.overscroll.OverScrollScrollView
import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor takes an AttributeSet, so the view is meant to be inflated from XML. All child
 * views come from merchant_content_layout in init, so every lateinit view field is set before any
 * method of the instance can run.
 */
class MerchantContentLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Layout that switch_ keeps in step with this header, exposed as a plain field for Java
     * callers. When it is null, switch_ changes only this view.
     */
    @JvmField
    var laySettle: MerchantShopCarLayout? = null
    private var li_add_live: LinearLayout? = null
    /**
     * Assigned in initViewData. handlerChouTi reads it, and initViewData assigns it before posting
     * the message that triggers the handler.
     */
    lateinit var ticket_list :List<TicketModel>
    /**
     * Replaced in initViewData, then again in handlerChouTi from the same model one second later.
     */
    lateinit var coupon_list :List<CouponModel>
    /**
     * Opening-hour rows for the popup under tv_ps_time. Only initViewData assigns it, so the
     * tv_ps_time click listener depends on initViewData having run.
     */
    internal lateinit var time_arr: ArrayList<TimeArrModel>
    lateinit var store_id: String
    /**
     * Colour text without a leading '#', taken from the shop model. It is handed to
     * StoreTimeAdapter when the popup is first built.
     */
    private var shop_fitment_color: String? = null
    /**
     * Created on the first click of tv_ps_time that finds items in time_arr, then reused.
     */
    private var popWin: PopupWindow? = null

    lateinit var inflater: LayoutInflater
    /**
     * The same Context as the constructor argument. getView loads its icon drawables through it.
     */
    private lateinit var contextNew: Context
    lateinit var layScroll: OverScrollScrollView

    lateinit var li_add_ticket: LinearLayout

    lateinit var vMerchant: TextView
    lateinit var vMerchantTip: TextView
    lateinit var li_live_bg: LinearLayout

    lateinit var tv_pmd: MarqueeTextView

    lateinit var re_top: View
    lateinit var tv_pstime: TextView
    lateinit var li_dicount: View
    lateinit var img_sys: View

    lateinit var imgDiscount1: ImageView
    lateinit var tv_discount1: TextView
    lateinit var li_add_discont: LinearLayout

    /**
     * Created in init; the progress helpers still check it for null before use.
     */
    protected var dialog : CustomProgress? = null

    /**
     * Receives the model that initViewData posts one second later and builds the full ticket,
     * coupon and delivery rows from it. It is created in init with the no-argument Handler
     * constructor, so it delivers on the looper of the thread that builds this view.
     */
    var handlerChouTi: Handler? = null

    // Declared before init, which assigns them.
    lateinit var  re_search:View
    lateinit var  tv_ps_time:TextView
    lateinit var vAvatar: ImageView
    lateinit var vMerchantName: TextView
    lateinit var vSwitchIcon: ImageView
    lateinit var tv_ps_name:TextView
    lateinit var tv_ps_desc: TextView
    lateinit var tv_notic:TextView
    lateinit var tv_notic_desc:TextView
    lateinit var laySimple: LinearLayout
    lateinit var layTicket:HorizontalScrollView
    lateinit var li_top:View
    lateinit var ticketViewList:ArrayList<View>
    lateinit var vSwitch:TextView
    lateinit var vHide:ImageView
    lateinit var tv_linqu:TextView

    init {
        inflater = LayoutInflater.from(context)
        contextNew=context

        inflater.inflate(R.layout.merchant_content_layout, this)

        // When discounts are off app-wide, the discount block starts hidden. initViewData still
        // makes it visible again if the shop has coupons.
        if(!SHTApp.isHaveDiscount){
            findViewById<View>(R.id.re_discount).visibility=View.GONE
        }
        layScroll = findViewById(R.id.layScroll)

        // While collapsed (isExpanded false) the listener returns true and consumes every touch,
        // so layScroll cannot scroll. Once expanded, touches pass through to the scroll view.
        layScroll.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return if(!isExpanded){
                    true
                }else{
                    false
                }
            }

        })

        li_add_ticket =  findViewById(R.id.li_add_ticket)


        vMerchant = findViewById(R.id.vMerchant)
        vMerchantTip =  findViewById(R.id.vMerchantTip)
        li_live_bg = findViewById(R.id.li_live_bg)
        tv_pmd = findViewById(R.id.tv_pmd)
        re_top = findViewById(R.id.re_top_new)
        // re_top and li_dicount first get the app-wide head colour. initViewData and
        // initViewDataFirst may later replace it with the shop's own colour.
        changeBackgroundResources(re_top)
        tv_pstime  =  findViewById(R.id.tv_pstime)
        li_dicount  =  findViewById(R.id.li_dicount)
        img_sys = findViewById(R.id.img_sys)
        changeBackgroundResources(li_dicount)

        imgDiscount1 =  findViewById(R.id.imgDiscount1)
        tv_discount1 =  findViewById(R.id.tv_discount1)
        li_add_discont = findViewById(R.id.li_add_discont)
        ticketViewList = arrayListOf()

        vSwitch =   findViewById(R.id.vSwitch)
        vHide  = findViewById(R.id.vHide)
        tv_linqu = findViewById(R.id.tv_linqu)
        laySimple = findViewById(R.id.laySimple)
        vAvatar = findViewById(R.id.vAvatar)
        vMerchantName = findViewById(R.id.vMerchantName)
        layTicket = findViewById(R.id.layTicket)
        vSwitchIcon = findViewById(R.id.vSwitchIcon)
        tv_ps_name = findViewById(R.id.tv_ps_name)
        // Static labels are set once here through SHTApp.getForeign; the data-driven texts are
        // filled later.
        tv_ps_name.setText(SHTApp.getForeign("配送"))
        tv_ps_desc = findViewById(R.id.tv_ps_desc)
        tv_notic = findViewById(R.id.tv_notic)
        tv_notic.setText(SHTApp.getForeign("公告"))
        tv_notic_desc = findViewById(R.id.tv_notic_desc)
        tv_ps_time = findViewById(R.id.tv_ps_time)

        tv_ps_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty time_arr makes the click do nothing at all.
                if(time_arr.size!=0){
                    // Built only once. The width copies tv_ps_time's width at that moment, and the
                    // adapter gets the time_arr and shop_fitment_color current at the first click.
                    if (popWin == null) {
                        popWin = PopupWindow(context)
                        val moreView = inflater.inflate(R.layout.item_time_store, null)
                        val listView = moreView.findViewById<ListView>(R.id.listView)
                        popWin!!.width = tv_ps_time.width
                        val adapter = StoreTimeAdapter(context)

                        adapter.setList(time_arr)
                        adapter.shop_fitment_color = shop_fitment_color

                        listView.adapter = adapter
                        popWin!!.contentView = moreView
                        popWin!!.setBackgroundDrawable(resources.getDrawable(R.drawable.pu))
                        // Touches outside dismiss the popup, so the next click finds it not
                        // showing and opens it again.
                        popWin!!.isOutsideTouchable = true
                    }

                    if (!popWin!!.isShowing) {
                        // Anchored below tv_ps_time and shifted 150 pixels to the right.
                        popWin!!.showAsDropDown(tv_ps_time, 150, 0)
                    }
                }

            }
        })

        // vSwitch, vHide and tv_linqu all toggle the same flag, so they cannot disagree. switch_
        // ignores a request that matches the current state.
        vSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                switch_(!isExpanded)
            }
        })

        vHide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                switch_(!isExpanded)
            }
        })

        tv_linqu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                switch_(!isExpanded)
            }
        })

        li_top = findViewById(R.id.li_top)
        re_search = findViewById(R.id.re_search)

        dialog = CustomProgress(context);

        handlerChouTi = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // The cast needs msg.obj to be a ShopInFoResultModel; initViewData, the sender
                // here, posts its resultModel.
                val shopInFoResultModel = msg.obj as ShopInFoResultModel


                // Ticket rows are rebuilt only when ticket_list has items. With an empty list, any
                // rows already in li_add_ticket stay as they were.
                if (ticket_list.size != 0) {
                    li_add_ticket.removeAllViews()

                    val len = ticket_list.size

                    // 0..len-1 is inclusive, so each ticket gets exactly one row, in list order.
                    for (i in 0 ..len-1) {

                        var view=getTicketView(ticket_list.get(i))
                        li_add_ticket.addView(view)
                    }

                }

                 // coupon_list is reassigned from the message's model, and its rows replace those
                 // of li_add_discont.
                 coupon_list=shopInFoResultModel.coupon_list
                // Unlike ticket rows, coupon rows are always cleared, so an empty coupon_list
                // leaves li_add_discont empty.
                li_add_discont.removeAllViews()
                if(coupon_list.size>0){
                    val len = coupon_list.size
                    for (i in 0 ..len-1) {

                        var view=getView(coupon_list.get(i))
                        li_add_discont.addView(view)
                    }
                }


                // This reads the same stored flag as initViewData, with a default of true. When
                // the flag is false, the delivery-fee part is left out of the line.
                var shop_show_delivermoney= UserStore(context).getBoolean("shop_show_delivermoney",true)

                if(shop_show_delivermoney){
                    // Example: with delivery_price 20, delivery_money 5 and delivery_time 30, the
                    // line reads label, symbol, 20, " | ", label, symbol, 5, " | ", 30 and then
                    // delivery_time_type.
                    tv_ps_desc.setText(SHTApp.getForeign("起送")+SHTApp.urrency_symbol+shopInFoResultModel.delivery_price+" | "+SHTApp.getForeign("配送")+SHTApp.urrency_symbol+shopInFoResultModel.delivery_money+" | "+shopInFoResultModel.delivery_time+shopInFoResultModel.delivery_time_type)
                }else{
                    tv_ps_desc.setText(SHTApp.getForeign("起送")+SHTApp.urrency_symbol+shopInFoResultModel.delivery_price+" | "+shopInFoResultModel.delivery_time+shopInFoResultModel.delivery_time_type)
                }

                tv_ps_time.setText(SHTApp.getForeign("营业时间")+"："+shopInFoResultModel.time)

                // A null or empty notice shows a fixed localized label in its place.
                if (TextUtils.isEmpty(shopInFoResultModel.store_notice)) {
                    tv_notic_desc.setText(SHTApp.getForeign("无"))
                } else {
                    tv_notic_desc.setText(shopInFoResultModel.store_notice)
                }
            }
        }

    }

    /**
     * Paints v with the global SHTApp.mobile_head_color. A value of 0 is treated as unset and
     * replaced by a fixed default, which is written back to SHTApp so later callers get the same
     * colour. A null view is ignored, and any exception from setting the colour is only printed.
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
     * Shows live-stream tiles when the shop enables them. The list size picks the container: 1
     * uses jk1, 2 uses jk2, 3 uses jk3, and 4 or more uses jk4 with only the first four entries.
     * Each tile loads live_pic through Glide and shows live_cate. Clicking a tile opens
     * SimplePlayerActivity2 with live_url and live_cate as extras. A null or empty list leaves
     * every container as the layout has it.
     */
    private fun loadData(shopInFoResultModel: ShopInFoResultModel) {


        if (shopInFoResultModel.isStore_live_is_show()) {
            var store_live_urls: List<StoreLiveModel>? = shopInFoResultModel.getStore_live_urls()

            if (store_live_urls != null ) {
                var length=store_live_urls.size
                if(length!=0) {
                    if (length==1) {

                        Log.i("store_live_urls", store_live_urls.get(0).toString())
                        findViewById<LinearLayout>(R.id.jk1).setVisibility(View.VISIBLE)

                        Log.i("store_live_urls", store_live_urls.get(0).toString())
                        var img01 = findViewById<ImageView>(R.id.img1_1)
                        var content01 = findViewById<TextView>(R.id.content1_1)
                        var url0 = store_live_urls.get(0)

                        Glide.with(context)
                                .load(url0.getLive_pic())
                                .into(img01)

                        content01.setText(url0.getLive_cate())




                        // The listener captures url0, so each tile always opens the stream it was
                        // built for.
                        img01.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url0.getLive_url())
                                intent.putExtra("name", url0.getLive_cate())
                                context.startActivity(intent)
                            }
                        })

                    } else if (length==2) {
                        findViewById<LinearLayout>(R.id.jk2).setVisibility(View.VISIBLE)

                        var img01 = findViewById<ImageView>(R.id.img2_1)
                        var content01 = findViewById<TextView>(R.id.content2_1)
                        var img11 = findViewById<ImageView>(R.id.img2_2)
                        var content11 = findViewById<TextView>(R.id.content2_2)

                        var url0 = store_live_urls.get(0)
                        var url1 = store_live_urls.get(1)

                        Glide.with(context)
                                .load(url0.getLive_pic())
                                .into(img01)

                        content01.setText(url0.getLive_cate())

                        img01.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url0.getLive_url())
                                intent.putExtra("name", url0.getLive_cate())
                                context.startActivity(intent)
                            }
                        })

                        Glide.with(context)
                                .load(url1.getLive_pic())
                                .into(img11)

                        content11.setText(url1.getLive_cate())


                        img11.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url1.getLive_url())
                                intent.putExtra("name", url1.getLive_cate())
                                context.startActivity(intent)
                            }
                        })
                    } else if (length==3) {
                        findViewById<LinearLayout>(R.id.jk3).setVisibility(View.VISIBLE)
                        var img01 = findViewById<ImageView>(R.id.img3_1)
                        var content01 = findViewById<TextView>(R.id.content3_1)
                        var img11 = findViewById<ImageView>(R.id.img3_2)
                        var content11 = findViewById<TextView>(R.id.content3_2)

                        var img21 = findViewById<ImageView>(R.id.img3_3)
                        var content21= findViewById<TextView>(R.id.content3_3)

                        var url0 = store_live_urls.get(0)
                        var url1 = store_live_urls.get(1)
                        var url2 = store_live_urls.get(2)

                        Glide.with(context)
                                .load(url0.getLive_pic())
                                .into(img01)

                        content01.setText(url0.getLive_cate())

                        img01.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url0.getLive_url())
                                intent.putExtra("name", url0.getLive_cate())
                                context.startActivity(intent)
                            }
                        })

                        Glide.with(context)
                                .load(url1.getLive_pic())
                                .into(img11)

                        content11.setText(url1.getLive_cate())


                        img11.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url1.getLive_url())
                                intent.putExtra("name", url1.getLive_cate())
                                context.startActivity(intent)
                            }
                        })

                        Glide.with(context)
                                .load(url2.getLive_pic())
                                .into(img21)

                        content21.setText(url2.getLive_cate())
                        img21.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url2.getLive_url())
                                intent.putExtra("name", url2.getLive_cate())
                                context.startActivity(intent)
                            }
                        })
                    } else {

                        // Any count above three lands here; entries after the fourth are not
                        // shown.
                        findViewById<LinearLayout>(R.id.jk4).setVisibility(View.VISIBLE)

                        var img01 = findViewById<ImageView>(R.id.img4_1)
                        var content01 = findViewById<TextView>(R.id.content4_1)
                        var img11 = findViewById<ImageView>(R.id.img4_2)
                        var content11 = findViewById<TextView>(R.id.content4_2)

                        var img21 = findViewById<ImageView>(R.id.img4_3)
                        var content21= findViewById<TextView>(R.id.content4_3)

                        var img31 = findViewById<ImageView>(R.id.img4_4)
                        var content31= findViewById<TextView>(R.id.content4_4)

                        var url0 = store_live_urls.get(0)
                        var url1 = store_live_urls.get(1)
                        var url2 = store_live_urls.get(2)
                        var url3 = store_live_urls.get(3)

                        Glide.with(context)
                                .load(url0.getLive_pic())
                                .into(img01)

                        content01.setText(url0.getLive_cate())

                        img01.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url0.getLive_url())
                                intent.putExtra("name", url0.getLive_cate())
                                context.startActivity(intent)
                            }
                        })

                        Glide.with(context)
                                .load(url1.getLive_pic())
                                .into(img11)

                        content11.setText(url1.getLive_cate())


                        img11.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url1.getLive_url())
                                intent.putExtra("name", url1.getLive_cate())
                                context.startActivity(intent)
                            }
                        })

                        Glide.with(context)
                                .load(url2.getLive_pic())
                                .into(img21)

                        content21.setText(url2.getLive_cate())
                        img21.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url2.getLive_url())
                                intent.putExtra("name", url2.getLive_cate())
                                context.startActivity(intent)
                            }
                        })

                        Glide.with(context)
                                .load(url3.getLive_pic())
                                .into(img31)

                        content31.setText(url3.getLive_cate())
                        img31.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(context, SimplePlayerActivity2::class.java)
                                intent.putExtra("video_url", url3.getLive_url())
                                intent.putExtra("name", url3.getLive_cate())
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }
        } else {
            // With live streams turned off for the shop, the whole live section is removed from
            // the layout.
            findViewById<LinearLayout>(R.id.kj_main).setVisibility(View.GONE)
         val   re_top_new=findViewById<RelativeLayout>(R.id.re_top_new)
        }
    }


    /**
     * Fills the header from the full shop model. It assigns time_arr, store_id, coupon_list and
     * ticket_list, so the popup, the delayed handler and the ticket rows depend on it having run.
     * The rows that need the whole ticket and coupon lists are built one second later by
     * handlerChouTi. Each call posts another message, and each message rebuilds those rows.
     */
    fun initViewData(resultModel: ShopInFoResultModel){

        loadData(resultModel)

        // Without a login ticket the live button shows a toast and opens LoginActivity. Otherwise
        // it opens WatchLiveActivity with current_liveshow_id as a string extra. Each call
        // replaces the listener, so the latest resultModel is the one used.
        li_live_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(TextUtils.isEmpty(SHTApp.ticket)){
                    Toast.makeText(context,SHTApp.getForeign("请先登录"),Toast.LENGTH_SHORT).show()
                    val intent=Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }else{
                    val intent = Intent(context, WatchLiveActivity::class.java)
                    intent.putExtra("clive_id",resultModel.current_liveshow_id.toString())
                    context.startActivity(intent)
                }
            }
        })

        vMerchant.text = resultModel.name

        vMerchantName.text = resultModel.name
        time_arr=resultModel.time_arr
        store_id=resultModel.store_id
        shop_fitment_color=resultModel.shop_fitment_color
        // Colours arrive without '#', so one is prepended; for example "ff6600" becomes "#ff6600".
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        if (!TextUtils.isEmpty(resultModel.shop_fitment_front_color)) {
        vMerchant.setTextColor(Color.parseColor("#"+resultModel.shop_fitment_front_color))
        }

        // Loaded through Universal Image Loader with the app's shared options, which are named for
        // rounding and disk caching.
        ImageLoader.getInstance().displayImage(resultModel.image,vAvatar,SHTApp.options_cacheOnDiscWithRound)

        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
        re_top.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))


        li_dicount.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
        }

        val notice = resultModel.store_notice

        vMerchantTip.text=SHTApp.getForeign("公告")+"："
        // With a notice, the prefix label is made visible and the marquee shows the notice.
        // Without one, the marquee gets a fixed label and vMerchantTip keeps whatever visibility
        // it already had.
        if (!TextUtils.isEmpty(notice)) {
            vMerchantTip.visibility = View.VISIBLE
            tv_pmd.text = notice
        } else {

            tv_pmd.text = SHTApp.getForeign("无")
        }

        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift
        // when a live show starts or ends.
        if (resultModel.current_liveshow_id>0) {
            li_live_bg.visibility = View.VISIBLE
        } else {
            li_live_bg.visibility = View.INVISIBLE
        }

        // When the flag is off, the delivery-time view loses its compound icons. On the next draw
        // it is also hidden if the shop name wraps onto more than one line.
        var shop_show_delivermoney=UserStore(context).getBoolean("shop_show_delivermoney",true)

        if(shop_show_delivermoney){
            tv_pstime.visibility=View.VISIBLE
            tv_pstime.text = "配送约" + resultModel.delivery_time + resultModel.delivery_time_type
        }else{
            tv_pstime.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            // The listener removes itself on its first call in both branches. Returning false
            // cancels that one draw pass.
            vMerchant?.getViewTreeObserver()?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {

                    if (vMerchant.getLineCount() > 1) {
                        vMerchant.getViewTreeObserver().removeOnPreDrawListener(this)
                        tv_pstime.visibility=View.GONE
                    }else{
                        vMerchant.getViewTreeObserver().removeOnPreDrawListener(this)
                    }
                    return false
                }})

        }

        // Shows the goods count between two localized fragments.
        var tv_search_desc = findViewById<TextView>(R.id.tv_search_desc)
        tv_search_desc.setText(SHTApp.getForeign("搜索店内商品，共")+resultModel.goods_count+
        SHTApp.getForeign("件好物"))


        coupon_list=resultModel.coupon_list

        // The summary row shows the coupon count and the first coupon's value, if present. Its
        // icon is found by using the coupon type as the name of a drawable resource; for example,
        // type "minus" looks up R.drawable.minus. A type with no such drawable makes getResId
        // return -1, and the icon is left unchanged.
        if(coupon_list.size!=0){
            findViewById<View>(R.id.re_discount).setVisibility(View.VISIBLE)
            vSwitch.text(coupon_list.size.toString()+SHTApp.getForeign("个优惠"))
            var coupon_list_0=coupon_list.get(0)
            if(!TextUtils.isEmpty(coupon_list_0.value)){
                tv_discount1.setText(coupon_list_0.value)
            }

            val type = coupon_list_0.type

            if(getResId(type,R.drawable::class.java)!=-1){
                imgDiscount1.setImageResource(getResId(type, R.drawable::class.java))
            }
        }else{
            findViewById<View>(R.id.re_discount).visibility=View.GONE
            // With no coupons, re_sys gets 12 dip more top margin and 2 dip more bottom margin,
            // and its side margins are set to 0. The amounts are added to the current margins, so
            // every call that reaches this branch adds them again.
            if(SHTApp.isHaveDiscount){
                val xx = findViewById<View>(R.id.re_sys)
                val lp = xx.layoutParams as MarginLayoutParams
                lp.setMargins(0, lp.topMargin + Utils.dip2px(12f), 0, lp.bottomMargin + Utils.dip2px(2f))
                xx.layoutParams = lp
            }
        }

        // Only the first ticket drives tv_linqu: its text is the discount followed by one of two
        // labels chosen by isActive. With no tickets, tv_linqu keeps its earlier text and
        // visibility.
        ticket_list=resultModel.ticket_list
        if(ticket_list.size!=0){
            val ticketModel1 = ticket_list[0]

            if (ticketModel1.isActive()) {
                tv_linqu.visibility = View.VISIBLE
                tv_linqu.text = (SHTApp.urrency_symbol
                                + ticketModel1.getDiscount()
                                + SHTApp.getForeign("已领取"))
            } else {


                tv_linqu.visibility = View.VISIBLE
                tv_linqu.text = (SHTApp.urrency_symbol
                                + ticketModel1.getDiscount()
                                + SHTApp.getForeign("领取"))

            }

        }
        // The model is posted with a one-second delay, so handlerChouTi builds the full lists
        // after the immediate header update. ticket_list and coupon_list are already assigned by
        // the time it runs.
        val message = Message()
        message.what = 1
        message.obj = resultModel
        handlerChouTi!!.sendMessageDelayed(message, 1000)



    }

    /**
     * Builds one ticket row showing the discount, the minimum order amount and the end date.
     * Tapping a row that is already active does nothing. Otherwise getAllCoupon claims the ticket,
     * passing tv_status so that on success that TextView gets the active-state label.
     */
    private fun getTicketView(ticketModel: TicketModel) :View{
        val moreView = inflater.inflate(R.layout.item_ticket_new, null)
        val vDetail1 = moreView.findViewById<TextView>(R.id.vDetail1)
        val vDetail2 = moreView.findViewById<TextView>(R.id.vDetail2)
        val vDetail3 = moreView.findViewById<TextView>(R.id.vDetail3)
        val tv_status = moreView.findViewById<TextView>(R.id.tv_status)
        vDetail1.text(SHTApp.urrency_symbol + ticketModel.discount)

        vDetail2.text(SHTApp.getForeign("满") + ticketModel.order_money + SHTApp.getForeign("可用"))
        vDetail3.text(SHTApp.getForeign("有效期至") + ticketModel.end_time)
        if (ticketModel.isActive) {
            tv_status.text(SHTApp.getForeign("已领取"))
        } else {
            tv_status.text(SHTApp.getForeign("领取"))
        }

        moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ticketModel.isActive) {
                    return
                }

                getAllCoupon(tv_status, ticketModel)

            }
        })

        return moreView
    }


    /**
     * Optional outside callback, told when the expand or collapse animation starts and which state
     * it is heading to. switch_ arms it only for animations not started by a scroller slide.
     */
    var animListener: AnimatorListenerAdapter1? = null

    interface AnimatorListenerAdapter1 {
        abstract fun onAnimationStart(animation: Animator, toExpanded: Boolean)
    }

    /**
     * Claims a ticket for the logged-in user. An empty SHTApp.ticket counts as logged out: it
     * shows a toast, opens LoginActivity and sends no request. Otherwise it shows a cancelable
     * progress dialog, cancels any pending request with the same tag so only the newest claim is
     * in flight, and queues an AllCouponRequest. The dialog is hidden on every outcome: success,
     * server error, JSON failure or network error.
     */
    fun getAllCoupon(vTicket: View, ticketModel: TicketModel) {
        if(TextUtils.isEmpty(SHTApp.ticket)){
            Toast.makeText(context,SHTApp.getForeign("请先登录"),Toast.LENGTH_SHORT).show()
            val intent=Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }else{
            showProgressDialog(SHTApp.getForeign("正在领取..."))
            val httpQueue = SHTApp.getHttpQueue()

            // Cancelling by TAGGETALLCOUPON drops any earlier claim still waiting in the Volley
            // queue; Volley does not deliver responses to cancelled requests.
            httpQueue!!.cancelAll(TAGGETALLCOUPON)

            val o = AllCouponRequest(this,ticketModel,vTicket, 1, UrlUtil.getallcoupon_list(), object : Response.Listener<String> {
                override fun onResponse(s: String) {
                    try {

                        val jsonObject = JSONObject(s)

                        val errorCode = jsonObject.optInt("errorCode")
                        val optString = jsonObject.optString("errorMsg")

                        // Success needs errorCode 0 and errorMsg exactly "success"; any other
                        // errorMsg is shown as a toast. optInt returns 0 for a missing errorCode,
                        // so a missing code also passes the first test and errorMsg decides.
                        if (errorCode == 0 && !TextUtils.isEmpty(optString)) {
                            if (optString == "success") {


                                val jsonObject1 = jsonObject.optJSONObject("result")

                                if (jsonObject1 != null) {

                                    val s1 = jsonObject1.optString("msg")
                                    Toast.makeText(context, s1.toString(), Toast.LENGTH_SHORT).show()

                                    // Marks the model active so the row's click listener ignores
                                    // later taps. It then updates the view that started the claim:
                                    // new text for a TextView, isTakeOrNot(true) for a TicketView.
                                    // A success with no result object changes nothing and shows no
                                    // toast.
                                    ticketModel.setActive(true)

                                    if(vTicket is TextView){
                                        vTicket.text=SHTApp.getForeign("已领取")
                                    }else if(vTicket is TicketView){
                                        vTicket.isTakeOrNot(true)
                                    }

                                }



                            } else {

                                Toast.makeText(context, optString.toString(), Toast.LENGTH_SHORT).show()


                            }
                        } else {
                            Toast.makeText(context, optString.toString(), Toast.LENGTH_SHORT).show()
                        }

                        hideProgressDialog()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        hideProgressDialog()
                    }

                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(volleyError: VolleyError) {
                    hideProgressDialog()
                    Toast.makeText(context, "领取失败！", Toast.LENGTH_SHORT).show()
                }
            })
            o.tag = TAGGETALLCOUPON
            SHTApp.getHttpQueue()!!.add(o)
        }
    }


    /**
     * Builds one coupon row. The icon is chosen by exact match of type against eight known names;
     * any other type keeps the layout's default image. The text is value if non-empty, otherwise
     * text, otherwise the layout default.
     */
    private fun getView(couponModel: CouponModel) :View{
        val moreView = inflater.inflate(R.layout.item_textview44, null)
        val imgDiscount1 = moreView.findViewById<ImageView>(R.id.img)
        val tv_discount1 = moreView.findViewById<TextView>(R.id.content)

        val type = couponModel.type

        if(type.equals("invoice")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.invoice)
        }else if(type.equals("discount")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.discount)
        }else if(type.equals("system_newuser")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.system_newuser)
        }else if(type.equals("system_minus")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.system_minus)
        }else if(type.equals("newuser")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.newuser)
        }else if(type.equals("minus")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.minus)
        }else if(type.equals("delivery")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.delivery)
        }else if(type.equals("vip_level")){
            imgDiscount1.background =    contextNew.resources.getDrawable(R.drawable.vip_level)
        }

        if(!TextUtils.isEmpty(couponModel.value)){
            tv_discount1.setText( couponModel.value)
        }else if(!TextUtils.isEmpty(couponModel.text)){
            tv_discount1.setText( couponModel.text)
        }

        return moreView
    }

    /**
     * Reads a static int field by name through reflection, as used with R.drawable. For example,
     * getResId("minus", R.drawable::class.java) returns the id stored in R.drawable.minus. Any
     * failure, such as a name with no matching field, prints the stack trace and returns -1, which
     * callers treat as not found.
     */
    fun getResId(variableName: String, c: Class<*>): Int {
        try {
            val idField = c.getDeclaredField(variableName)
            return idField.getInt(idField)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }

    }

    /**
     * Quick header fill from the lighter KDSJModel, run before the full shop data arrives. Names
     * longer than 22 characters hide tv_pstime. If shop_fitment_front_color is empty the method
     * returns early, so the background colour is not applied either, even when shop_fitment_color
     * is set.
     */
    fun initViewDataFirst(resultModel: KDSJModel){



        vMerchant.setText(resultModel.name)

        if (resultModel.current_liveshow_id>0) {
            li_live_bg.setVisibility(View.VISIBLE)
        } else {
            li_live_bg.setVisibility(View.INVISIBLE)
        }

        resultModel.name.length

        if (!TextUtils.isEmpty(resultModel.name)){
            if (resultModel.name.length>22){
                tv_pstime.visibility=View.GONE
            }
        }

        if(TextUtils.isEmpty(resultModel.shop_fitment_front_color)){
            return
        }
        vMerchant.setTextColor(Color.parseColor("#"+resultModel.shop_fitment_front_color))



        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)) {
        re_top.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
        li_dicount.setBackgroundColor(Color.parseColor("#"+resultModel.shop_fitment_color))
        }
    }

    /**
     * Ensures the state recording in onWindowFocusChanged happens only once per view instance.
     */
    private var firstLayout = false
    /**
     * Current blend between vs1 and vs2, from 0 to 1. effectByOffset sets it, and switch_ starts
     * its animation from it.
     */
    private var effected = 0f
    /**
     * The six views that change between the two states. Each call returns a new array, always in
     * the same order.
     */
    private fun animViews() = arrayOf(laySimple, vAvatar, vMerchantName, layTicket, vSwitchIcon,tv_linqu)

    /**
     * False at start; while it is false, layScroll swallows touches.
     */
    private var isExpanded = false
    /**
     * On the first window focus, by which point the view has normally been laid out, each animated
     * view gets stateSave calls for vs1 and vs2. laySimple and tv_linqu get 1f for vs1 and 0f for
     * vs2, and vMerchantName the reverse. layTicket gets dp(15) and dp(70), vSwitchIcon gets 180f
     * for vs2, and vAvatar gets offsets for vs2. Later focus changes do nothing here.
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

            val width = width
            val avatar = vAvatar
            // Horizontal offset that centres the avatar. For a width of 1080, an avatar width of
            // 180 and a left margin of 30: (1080 - 180) / 2 = 450, and 450 - 30 gives 420.
            val sizeByFold = (width - avatar.width) / 2
            val params = avatar.layoutParams as MarginLayoutParams

            vAvatar.stateSave(R.id.vs1)
            vAvatar.stateSave(R.id.vs2)
                    .tx((sizeByFold - params.leftMargin).toFloat())
                    .ty(dp(10).toFloat())
        }
    }

    /**
     * Maps a vertical offset to two effects. For positive offsets li_dicount fades as 1 -
     * transY/300, taking Utils.divide as a plain quotient: 0.5 at 150, and clamped to 0 from 300
     * up. When that alpha falls below 0.2, past 240, the ticket, coupon, delivery and notice views
     * are shown; above it they are hidden. A negative offset leaves the alpha and these views
     * unchanged. Separately, effected is 0 up to dp(140), then (transY - dp(140)) / dp(90) while
     * below dp(230), and 1 from dp(230) on. Every view in animViews is then refreshed to that
     * blend.
     */
    fun effectByOffset(transY: Float) {
        if(transY==0f){
            li_dicount.setAlpha(1f)
        }else if(transY>0){
            var aaa=1.0
            var thegruop=Utils.divide(Math.abs(transY).toDouble(),300.0)
            var aaaaa=aaa.minus(thegruop)

            if (aaaaa < 0) {
                li_dicount.setAlpha(0f)
            }else{
                li_dicount.setAlpha(aaaaa.toFloat())
            }

            if(aaaaa<0.2){

                findViewById<HorizontalScrollView>(R.id.layTicket).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.li_add_discont).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_ps_name).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_ps_desc).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_notic).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_notic_desc).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_ps_time).visibility=View.VISIBLE

            }else{
                findViewById<HorizontalScrollView>(R.id.layTicket).visibility=View.GONE
                findViewById<LinearLayout>(R.id.li_add_discont).visibility=View.GONE
                findViewById<TextView>(R.id.tv_ps_name).visibility=View.GONE
                findViewById<TextView>(R.id.tv_ps_desc).visibility=View.GONE
                findViewById<TextView>(R.id.tv_notic).visibility=View.GONE
                findViewById<TextView>(R.id.tv_notic_desc).visibility=View.GONE
                findViewById<TextView>(R.id.tv_ps_time).visibility=View.GONE

            }
        }

        effected = when {
            transY <= dp(140) -> 0f
            transY > dp(140) && transY < dp(230) -> {
                (transY - dp(140)).div(dp(90))
            }
            else -> 1f
        }

        animViews().forEach {
            it.stateRefresh(R.id.vs1, R.id.vs2, effected)
        }
    }
    /**
     * Forwards the animation start to animListener. switch_ sets isExpanded before starting the
     * animation, so the flag passed is the target state.
     */
    private val internalAnimListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            animListener?.onAnimationStart(animation,isExpanded)
        }
    }



    /**
     * Only moves li_top by transY; it changes neither effected nor isExpanded.
     */
    fun effectByOffsetNew(transY: Float) {

        li_top.setTranslationY(transY)
    }

    /**
     * Expands or collapses the header, ignoring a request equal to the current state. Otherwise it
     * stores the new state and animates animViews over 300 ms from the current effected to 1 or 0.
     * It then passes the state to laySettle. With byScrollerSlide true, the animation runs without
     * the outside callback.
     */
    fun switch_(expanded: Boolean, byScrollerSlide: Boolean = false) {
        //状态一致，不执行
        if (isExpanded == expanded) {
            return
        }

        // The scroll position is reset before the state flips. Otherwise a collapsed header would
        // stay at its old offset, since touches no longer scroll it.
        layScroll.scrollTo(0,0)

        isExpanded = expanded



        statesChangeByAnimation(animViews(), R.id.vs1, R.id.vs2, effected, if (isExpanded) 1f else 0f, null,
                if (byScrollerSlide) null else internalAnimListener, 300L)


        laySettle?.switch_(isExpanded)
    }

    /**
     * Does nothing when dialog is null; otherwise sets the message and cancelability, then shows
     * the dialog.
     */
    fun showProgressDialog(content: String, isCancelable: Boolean) {
        dialog ?: return
        dialog!!.setMessage(content)
        dialog!!.setCancelable(isCancelable)
        dialog!!.show()
    }

    fun updateProgressContent(content : String) {
        dialog?.setMessage(content)
    }

    /**
     * The one-argument form is always cancelable; getAllCoupon uses it.
     */
    fun showProgressDialog(content: String) {
        showProgressDialog(content, true)
    }

    fun hideProgressDialog() {
        dialog?.dismiss()
    }


    /**
     * Shared tag for claim requests, so getAllCoupon can cancel the previous one. As a property
     * initializer it is set during construction, before any method can read it.
     */
    private val TAGGETALLCOUPON = "TAGGETALLCOUPON"






}
