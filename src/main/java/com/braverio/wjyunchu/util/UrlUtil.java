/*
 * Supplies the network addresses and fixed feature switches this app uses to reach its shop
 * backend and the Google and Baidu map services. Nearly every method is a no-argument getter that
 * joins ROOT_URL with a path to appapi.php. The query picks a controller with c, an action with a,
 * and on some calls a group with g=Appapi. The map getters instead build full addresses on fixed
 * hosts from caller values, and only getGoogleApiWeb passes its input through the private encoder
 * toURLEncoded. Every field is final, so nothing changes after the class loads. ROOT_URL, URL_TEST
 * and ROOT_URL_WEB read their system properties once, so any override must be set before the class
 * is first touched.
 */
package com.braverio.wjyunchu.util;

import java.net.URLEncoder;

/**
 * All members are static, so the class is used through its name and no instance holds state.
 */
public class UrlUtil {
	/**
	 * 1000 * 60 * 6 = 360000 milliseconds, which is six minutes. The product stays far inside the
	 * int range, so the multiplication cannot overflow.
	 */
	public static final int BACKTIME = 1000 * 60 * 6;// 默认返回干掉键盘的时间
	/**
	 * Has no trailing slash, because every path below starts with "/". Adding one here would
	 * produce "//appapi.php". The system property shop.root.url overrides it; it is read once,
	 * when this class loads.
	 */
	public static final String ROOT_URL = System.getProperty("shop.root.url", "https://shop.example");
	/**
	 * A static final boolean set from a literal is a compile-time constant. The Java compiler
	 * copies its value into every class that reads it, so changing it only takes effect in callers
	 * that are recompiled too.
	 */
	public static final boolean isReadForcePhoneState = true;
	/**
	 * Carries its own host instead of being built from ROOT_URL, so changing ROOT_URL does not
	 * move this address; the system property shop.test.url does.
	 */
	public static final String URL_TEST = System.getProperty("shop.test.url", "https://test.shop.example/appapi.php?c=Login&a=lotest");
	/**
	 * Host only, with no scheme and no slash. It is not derived from ROOT_URL, so the two must be
	 * kept in step by hand (the system property shop.root.url.web sets it).
	 */
	public static final String ROOT_URL_WEB = System.getProperty("shop.root.url.web", "shop.example");
	/**
	 * These switches, like isReadForcePhoneState, are compile-time constants with fixed literal
	 * values. No code in this class reads them, so their effect lives wholly in the callers that
	 * test them.
	 */
	public static final boolean isOpenNewShop = true;
	public static final boolean isOpenNewFirstPage = true;
	public static final boolean isOpenNewMeal = false;
	public static final boolean isUseNewTiecktAnim = false;
	public static final boolean isMustChooseOnePeiCai = false;
	public static final boolean isOpenVisitorModel = true;
	public static final boolean isOptimizeDisCountCard = true;
	/**
	 * pigcms_type and moreImgType are int compile-time constants, so callers also hold inlined
	 * copies of them. Neither value is checked against a range here.
	 */
	public static final int pigcms_type = 1;

	public static final int moreImgType = 1;

	/**
	 * Builds a Google Places autocomplete request. jwd is form-encoded through toURLEncoded, but
	 * code is appended as given, so it must already be URL-safe. For example, ("New York", "us")
	 * yields "...&input=New+York&components=country:us&language=en". The host is fixed, so the
	 * ROOT_URL property does not move it.
	 */
	public static String getGoogleApiWeb(String jwd, String code)
	{
		return "https://maps.googleapis.com/maps/api/place/autocomplete/json?&key=YOUR_GOOGLE_API_KEY&input=" + toURLEncoded(jwd)
				+ "&components=country:" + code + "&language=en";
	}

	/**
	 * Returns the form-encoded UTF-8 form of paramString. It never returns null: empty input, null
	 * input and any failure all give the empty string.
	 */
	private static String toURLEncoded(String paramString) {
		// Both null and "" return early with "". A caller such as getGoogleApiWeb then sends
		// input= with no value rather than the text "null".
		if (paramString == null || paramString.equals("")) {
			return "";
		}

		// The input is first turned into bytes and rebuilt as a UTF-8 String. The result is then
		// passed to URLEncoder.encode, which writes letters and digits unchanged, a space as '+'
		// and other characters as %XX bytes. For example, "a b&c" becomes "a+b%26c".
		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		} catch (Exception localException) {
		}

		// Reached only when the try block threw. A failed encoding therefore looks the same to the
		// caller as empty input.
		return "";
	}

	/**
	 * Builds a Google reverse-geocoding request. jwd is inserted without encoding, so the caller
	 * must pass text that is already valid in a query, such as "40.7,-74.0". Unlike
	 * getGoogleApiWeb, there is no null guard here: a null jwd becomes the literal text "null".
	 */
	public static String getGoogleLatLng(String jwd) {
		return "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + jwd + "&key=YOUR_GOOGLE_API_KEY&language=en";
	}

	/**
	 * placeId is concatenated raw, like jwd above. It must already be URL-safe, and null turns
	 * into "null" in the address.
	 */
	public static String getAddrDetail(String placeId) {
		return "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeId + "&key=YOUR_GOOGLE_API_KEY&language=en";
	}

	public static String getNetInfos() {
		return ROOT_URL + "/appapi.php?c=Config&a=index";
	}

	/**
	 * Not built from ROOT_URL. The address ends with "&location=" and an empty value, so the
	 * caller must append the location itself. The callback parameter asks the service to wrap its
	 * reply in a renderReverse(...) call instead of returning bare JSON.
	 */
	public static String getBaiduApiWeb() {
		return "http://api.map.baidu.com/geocoder/v2/" + "?ak=YOUR_BAIDU_AK" + "&callback=renderReverse" + "&location=";
	}

	/**
	 * Every getter from here on concatenates a new String on each call. None caches a result, and
	 * the value depends only on ROOT_URL, which is fixed once the class loads.
	 */
	public static String getLockList() {
		return ROOT_URL + "/appapi.php?c=Login&a=door_list";
	}

	public static String getLogin() {
		return ROOT_URL + "/appapi.php?c=Login&a=login";

	}

	public static String thirdPlatformLogin() {
		return ROOT_URL + "/appapi.php?c=Login&a=platform_login";
	}

	public static String validWeiXinLogin() {
		return ROOT_URL + "/appapi.php?c=Login&a=weixin_login";
	}

	/**
	 * This query carries g=Appapi before c and a. Many getters below also add it and many do not,
	 * so a new getter must copy the exact query string the backend expects.
	 */
	public static String getRideRange() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=Service&a=ajax_distance";
	}

	public static String service_weight_info() {
		return ROOT_URL + "/appapi.php?c=Service&a=service_weight_info";
	}

	public static String getCity() {
		return ROOT_URL + "/appapi.php?c=Home&a=get_city_id_by_name";
	}

	public static String getLangPackage() {
		return ROOT_URL + "/appapi.php?c=Lang&a=get";
	}

	public static String wanziYang() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_tourist";
	}

	public static String getCommunityList() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=index";
	}

	public static String chooseHuHao() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_list";
	}

	/**
	 * 获取便民服务数据
	 */
	public static String getBianMingData() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_service";
	}

	/**
	 * 获取联系电话
	 */
	public static String getCommnityPhoneData() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_phone";

	}

	/**
	 * 获取邻里论坛数据
	 */
	public static String getLinliData() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=index";
	}

	/**
	 * 获取小区首页数据
	 */
	public static String getCommunityFirstPageData() {
		return ROOT_URL + "/appapi.php?c=House&a=village_index";
	}

	/**
	 * Returns the same kind of address as the lower-case getters. Only the method name is upper
	 * case.
	 */
	public static String GETUPSCREENGOODSDATA() {
		return ROOT_URL + "/appapi.php?c=Live&a=get_goods_info";
	}

	public static String getTopTitle() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=index";
	}

	public static String getListTitle() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=news";
	}

	public static String getWebViewData() {
		return ROOT_URL + "/appapi.php?c=Packapp&a=pack_all";
	}

	public static String getMainPage() {
		return ROOT_URL + "/appapi.php?c=Home&a=slider";
	}

	public static String getShouYeAllInfos() {
		return ROOT_URL + "/appapi.php?c=Home&a=index";
	}

	/**
	 * Uses the same controller as getShouYeAllInfos but a different action, so the two return
	 * distinct addresses and can coexist.
	 */
	public static String getShouYeAllInfosNew() {
		return ROOT_URL + "/appapi.php?c=Home&a=index_version_two";
	}

	public static String getCaiNiXiHuan() {
		return ROOT_URL + "/appapi.php?c=Home_like&a=index";
	}

	public static String getCaiNiXiHuanForSheQu() {
		return ROOT_URL + "/appapi.php?c=House&a=village_shop_list";
	}

	public static String getCaiNiXiHuanNew() {
		return ROOT_URL + "/appapi.php?c=Home&a=plat_recommend";
	}

	public static String getDianPuData() {
		return ROOT_URL + "/appapi.php?c=Group&a=shop";

	}

	public static String getPingLunData() {
		return ROOT_URL + "/appapi.php?c=Group&a=feedback";

	}

	public static String getTuWenData() {
		return ROOT_URL + "/appapi.php?c=Group&a=detail_content";

	}

	public static String getNewGroup() {
		return ROOT_URL + "/appapi.php?c=Group&a=main_page";
	}

	public static String getNewGroupData() {
		return ROOT_URL + "/appapi.php?c=Group&a=detail";
	}

	public static String getNewMealList() {
		return ROOT_URL + "/appapi.php?c=Foodshop&a=index";
	}

	public static String addShouCang() {
		return ROOT_URL + "/appapi.php?c=Group&a=group_collect";
	}

	public static String getPGroupData() {
		return ROOT_URL + "/appapi.php?c=Group&a=group_pin_detail";
	}

	public static String getDisCountCard() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_card";
	}

	public static String getPTDisCountCard() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_coupon";
	}

	public static String getPayWay() {
		return ROOT_URL + "/appapi.php?c=Pay&a=check";
	}

	public static String aliPay() {
		return ROOT_URL + "/appapi.php?c=Pay&a=alipay_sign";
	}

	/**
	 * Only returns the address. Whatever payment result is sent to it is assembled by the caller.
	 */
	public static String app_alipay_back() {
		return ROOT_URL + "/appapi.php?c=Pay&a=app_alipay_back";
	}

	public static String getUserCenter() {
		return ROOT_URL + "/appapi.php?c=My&a=my";
	}

	public static String getUserCenter_new() {
		return ROOT_URL + "/appapi.php?c=My&a=my_new";
	}

	/**
	 * Points at a separate script outside appapi.php, so no c or a parameters apply.
	 * weiXinPaySuccess2 returns this same address.
	 */
	public static String getUserCenter_new2() {
		return ROOT_URL + "/source/appapi_weixin_notice.php";
	}

	public static String getAddress() {
		return ROOT_URL + "/appapi.php?c=My&a=adress";
	}

	public static String getTuanList() {
		return ROOT_URL + "/appapi.php?c=Group&a=ajaxList";
	}

	public static String getTuanGouThreeFeiLei() {
		return ROOT_URL + "/appapi.php?c=Group&a=index";
	}

	/**
	 * Meal_list actions index and indexList differ only in the a value. The same pattern recurs
	 * for Appoint below.
	 */
	public static String getKuaiDianList() {
		return ROOT_URL + "/appapi.php?c=Meal_list&a=index";
	}

	public static String getKuaiDianThreeFeiLei() {
		return ROOT_URL + "/appapi.php?c=Meal_list&a=indexList";
	}

	public static String getOneStoreInfo() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=near_offline_shop";
	}

	public static String getGoodsTickets() {
		return ROOT_URL + "/appapi.php?c=Live&a=goods_discount_list";
	}

	public static String getAddressInfos() {
		return ROOT_URL + "/appapi.php?c=My&a=adress_show";
	}

	public static String getZiTiAddressInfos() {
		return ROOT_URL + "/appapi.php?c=My&a=pick_address";
	}

	public static String getUserLocation() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=lbs_location";
	}

	public static String getDiscountCard() {
		return ROOT_URL + "/appapi.php?c=Home&a=rand_coupon";
	}

	public static String hotSearch() {
		return ROOT_URL + "/appapi.php?c=Search&a=index";
	}

	public static String getAreaCode() {
		return ROOT_URL + "/appapi.php?c=Config&a=getNationalPhone";
	}

	public static String getW() {
		return ROOT_URL + "/appapi.php?c=Search&a=check_group_category";
	}

	public static String getAreaInfos() {
		return ROOT_URL + "/appapi.php?c=Config&a=getLocationCity";
	}

	public static String getCityList() {
		return ROOT_URL + "/appapi.php?c=Changecity&a=index";
	}

	public static String getFeiLeiInfos() {
		return ROOT_URL + "/appapi.php?c=Home&a=zcategorys";
	}

	public static String aboutUs() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=Appintro&a=index";
	}

	public static String searchAroundMers() {
		return ROOT_URL + "/appapi.php?c=Merchant&a=around";
	}

	public static String hotel_shouye() {
		return ROOT_URL + "/appapi.php?c=Hotel&a=index";
	}

	public static String hotel_search() {
		return ROOT_URL + "/appapi.php?c=Hotel&a=hotel_search";
	}

	/**
	 * The Hotel getters all share c=Hotel and differ only in a. hotel_before_buy, hotel_buy,
	 * GROUPHOTEL and hotel_stock use c=Group instead, even though their names mention hotels.
	 */
	public static String new_hotel() {
		return ROOT_URL + "/appapi.php?c=Hotel&a=hotel_list";
	}

	public static String hotel_search2() {
		return ROOT_URL + "/appapi.php?c=Hotel&a=ajax_search_hotel";
	}

	public static String new_cainixihuan_hotel() {
		return ROOT_URL + "/appapi.php?c=Hotel&a=ajaxList";
	}

	public static String new_meal() {
		return ROOT_URL + "/appapi.php?c=Foodshop&a=home";
	}

	public static String new_meal2() {
		return ROOT_URL + "/appapi.php?c=Foodshop&a=shop";
	}

	public static String new_cainixihuan_meal() {
		return ROOT_URL + "/appapi.php?c=Foodshop&a=ajaxList";
	}

	public static String getFreight() {
		return ROOT_URL + "/appapi.php?c=Group&a=get_express_fee";
	}

	public static String BindPhone() {
		return ROOT_URL + "/appapi.php?c=Login&a=bind_user";
	}

	public static String createOrder() {
		return ROOT_URL + "/appapi.php?c=Group&a=buy";
	}

	/**
	 * Code sending and checking are separate actions, sendCode here and verifyCode in
	 * checkVaildCode. The caller decides the order of the two requests.
	 */
	public static String GetVaildCode() {
		return ROOT_URL + "/appapi.php?c=Login&a=sendCode";
	}

	public static String hotel_before_buy() {
		return ROOT_URL + "/appapi.php?c=Group&a=hotel_before_buy";
	}

	public static String hotel_buy() {
		return ROOT_URL + "/appapi.php?c=Group&a=hotel_buy";
	}

	public static String checkVaildCode() {
		return ROOT_URL + "/appapi.php?c=Login&a=verifyCode";

	}

	public static String Regist() {
		return ROOT_URL + "/appapi.php?c=Login&a=register";

	}

	public static String modifyPhone() {
		return ROOT_URL + "/appapi.php?c=Login&a=modify_phone";
	}

	public static String updatePassword() {
		return ROOT_URL + "/appapi.php?c=Login&a=forget";
	}

	public static String ModifyName() {
		return ROOT_URL + "/appapi.php?c=My&a=username";
	}

	public static String changePoint() {
		return ROOT_URL + "/appapi.php?c=Service&a=deliver_count";
	}

	public static String changeSHAddress() {
		return ROOT_URL + "/appapi.php?c=Service&a=publish_config";
	}

	public static String changeAddress() {
		return ROOT_URL + "/appapi.php?c=My&a=select_area";
	}

	public static String deleveryUrl() {
		return ROOT_URL + "/appapi.php?c=Service&a=publish_give_data";
	}

	public static String buyUrl() {
		return ROOT_URL + "/appapi.php?c=Service&a=publish_buy_data";
	}

	public static String helpmebuy() {
		return ROOT_URL + "/appapi.php?c=Service&a=cat_list";
	}

	public static String helpmebuydetail() {
		return ROOT_URL + "/appapi.php?c=Service&a=publish_detail";
	}

	public static String refreshone() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=aricle_info";
	}

	public static String SearchAddress() {
		return ROOT_URL + "/appapi.php?c=Map&a=suggestion";
	}

	public static String dianzan() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=bbs_aricele_zan";
	}

	public static String btn() {
		return ROOT_URL + "/appapi.php?c=My&a=store_order";
	}

	public static String getYuYueList() {
		return ROOT_URL + "/appapi.php?c=Appoint&a=index";
	}

	public static String getYuyueFeiLei() {
		return ROOT_URL + "/appapi.php?c=Appoint&a=indexList";

	}

	public static String getAreaData() {
		return ROOT_URL + "/appapi.php?c=Live&a=area";
	}

	public static String getCategoryData() {
		return ROOT_URL + "/appapi.php?c=Live&a=show_category";
	}

	public static String GOODSTAG(){
		return ROOT_URL+"/appapi.php?g=Appapi&c=Home_like&a=mallGoods";
	}

	public static String getStoreList() {
		return ROOT_URL + "/appapi.php?c=Live&a=store_list";
	}

	public static String create_show() {
		return ROOT_URL + "/appapi.php?c=Live&a=create_show";
	}

	public static String create_video() {
		return ROOT_URL + "/appapi.php?c=Live&a=create_video";
	}

	public static String video_list() {
		return ROOT_URL + "/appapi.php?c=Live&a=video_list";
	}

	public static String show_list() {
		return ROOT_URL + "/appapi.php?c=Live&a=show_list";
	}

	public static String follow_live() {
		return ROOT_URL + "/appapi.php?c=Live&a=follow_live";
	}

	/**
	 * The blank line inside the concatenation has no effect. The result is ROOT_URL followed
	 * directly by the path.
	 */
	public static String get_history_im() {
		return ROOT_URL

				+ "/appapi.php?c=Live&a=im_history_list";
	}

	public static String my_video_list() {
		return ROOT_URL + "/appapi.php?c=Live&a=my_video_list";
	}

	public static String start_recording() {
		return ROOT_URL + "/appapi.php?c=Live&a=start_recording";
	}

	public static String show_goods_list() {
		return ROOT_URL + "/appapi.php?c=Live&a=show_goods_list";
	}

	public static String stopRecord() {
		return ROOT_URL + "/appapi.php?c=Live&a=end_recording";
	}

	public static String upper_screen() {
		return ROOT_URL + "/appapi.php?c=Live&a=upper_screen";
	}

	public static String update_show() {
		return ROOT_URL + "/appapi.php?c=Live&a=update_show";
	}

	public static String begin_push() {
		return ROOT_URL + "/appapi.php?c=Live&a=begin_push";
	}

	public static String comment_submit() {
		return ROOT_URL + "/appapi.php?c=Live&a=comment_submit";
	}

	public static String get_sign() {
		return ROOT_URL + "/appapi.php?c=Live&a=get_sign";
	}

	public static String checkOwnStore() {
		return ROOT_URL + "/appapi.php?c=Live&a=check_own";
	}

	public static String setup_remind() {
		return ROOT_URL + "/appapi.php?c=Live&a=setup_remind";
	}

	public static String my_live_show() {
		return ROOT_URL + "/appapi.php?c=Live&a=my_live_show";
	}

	public static String del_my_live_show() {
		return ROOT_URL + "/appapi.php?c=Live&a=del_my_live_show";
	}

	public static String del_my_live_video() {
		return ROOT_URL + "/appapi.php?c=Live&a=del_my_live_video";
	}

	public static String livevideo_comments() {
		return ROOT_URL + "/appapi.php?c=Live&a=livevideo_comments";
	}

	public static String livevideo_detail() {
		return ROOT_URL + "/appapi.php?c=Live&a=livevideo_detail";
	}

	public static String zbShare() {
		return ROOT_URL + "/appapi.php?c=Live&a=share";
	}

	public static String livevideo_zan() {
		return ROOT_URL + "/appapi.php?c=Live&a=livevideo_zan";
	}

	public static String livevideo_author_index() {
		return ROOT_URL + "/appapi.php?c=Live&a=livevideo_author_index";
	}

	public static String liveshow_zan() {
		return ROOT_URL + "/appapi.php?c=Live&a=liveshow_zan";
	}

	public static String liveshow_author_index() {
		return ROOT_URL + "/appapi.php?c=Live&a=liveshow_author_index";
	}

	public static String liveshow_author_backlist() {
		return ROOT_URL + "/appapi.php?c=Live&a=liveshow_author_backlist";
	}

	public static String goto_buy() {
		return ROOT_URL + "/appapi.php?c=Live&a=goto_buy";
	}

	public static String receiveTicket() {
		return ROOT_URL + "/appapi.php?c=Live&a=get_coupon";
	}

	public static String sendAuTicket() {
		return ROOT_URL + "/appapi.php?c=Live&a=liveshow_coupon";
	}

	public static String sendGoodsTicket() {
		return ROOT_URL + "/appapi.php?c=Live&a=send_coupon";
	}

	public static String getCZYHData() {
		return ROOT_URL + "/appapi.php?c=Home&a=plat_buy_active";
	}

	/**
	 * The KD getters mix two controllers, c=Shop and c=Shop_new. Getters whose names look alike
	 * may reach different controllers, so check the c value before swapping one for another.
	 */
	public static String new_KD() {
		return ROOT_URL + "/appapi.php?c=Shop&a=index";
	}

	public static String new_KD2() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_shop";
	}

	public static String new_KD_new() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=index";
	}

	public static String new_KD3() {
		return ROOT_URL + "/appapi.php?c=Shop&a=ajax_goods";
	}

	public static String new_KDinfo() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_goods";
	}

	public static String new_KD4() {
		return ROOT_URL + "/appapi.php?c=Shop&a=ajax_cart";
	}

	/**
	 * Produces exactly the same address as saveOrder. Changing one without the other would make
	 * the two names point at different endpoints.
	 */
	public static String new_KD5() {
		return ROOT_URL + "/appapi.php?c=Shop&a=save_order";
	}

	public static String new_KD6() {
		return ROOT_URL + "/appapi.php?c=Shop&a=ajaxShop";
	}

	/**
	 * Returns the same address as new_KD2: Shop_new with ajax_shop.
	 */
	public static String new_KD8() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_shop";
	}

	public static String new_KD9() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=getGoodsBySortId";
	}

	/**
	 * Targets c=Shop. new_cainixihuan2 and new_cainixihuan_kd both target the same Shop_new
	 * ajax_list address.
	 */
	public static String new_cainixihuan() {
		return ROOT_URL + "/appapi.php?c=Shop&a=ajax_list";
	}

	public static String new_cainixihuan2() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_list";
	}

	public static String new_cainixihuan_kd() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_list";
	}

	public static String new_cainixihuan_kd_2() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=plat_recommend";
	}

	/**
	 * The action name getData does not match the method name. The backend action is what matters
	 * when tracing requests.
	 */
	public static String restore() {
		return ROOT_URL + "/appapi.php?c=Shop&a=getData";
	}

	public static String saveOrder() {
		return ROOT_URL + "/appapi.php?c=Shop&a=save_order";
	}

	public static String qiandao() {
		return ROOT_URL + "/appapi.php?c=My&a=sign";
	}

	public static String yhmd() {
		return ROOT_URL + "/appapi.php?c=My&a=pay";
	}

	public static String getTicketDetail() {
		return ROOT_URL + "/appapi.php?c=Live&a=get_coupon_info";
	}

	public static String getCommnunitySearchInfos() {
		return ROOT_URL + "/appapi.php?c=House&a=lbs_search";
	}

	/**
	 * Only the conversion endpoint is named here. The coordinates to convert must be sent by the
	 * caller.
	 */
	public static String locationChange() {
		return ROOT_URL + "/appapi.php?c=Map&a=baiduToGcj02";
	}

	public static String getMyWalletInfos() {
		return ROOT_URL + "/appapi.php?c=My&a=my_wallet";
	}

	public static String getKDSingle() {
		return ROOT_URL + "/appapi.php?c=Shop&a=order_detail";
	}

	public static String getKDList() {
		return ROOT_URL + "/appapi.php?c=Shop&a=order_list";
	}

	public static String KD_Pj() {
		return ROOT_URL + "/appapi.php?c=Shop&a=ajax_reply";
	}

	/**
	 * getCode and codePoll both use the ScanPay controller: get_payid first, then scan_order. The
	 * caller is responsible for that order and for repeating the second call.
	 */
	public static String getCode() {
		return ROOT_URL + "/appapi.php?c=ScanPay&a=get_payid";
	}

	public static String codePoll() {
		return ROOT_URL + "/appapi.php?c=ScanPay&a=scan_order";
	}

	public static String changeAge() {
		return ROOT_URL + "/appapi.php?c=My&a=birthday";
	}

	public static String getAllCityList() {
		return ROOT_URL + "/appapi.php?c=My&a=adres_map";
	}

	public static String getOnlineUserList() {
		return ROOT_URL + "/appapi.php?c=Live&a=live_online_user";
	}

	public static String checkPreWeiXinPay() {
		return ROOT_URL + "/appapi.php?c=Pay&a=go_pay";
	}

	public static String weiXinPaySuccess() {
		// Uses g=Appapi, unlike checkPreWeiXinPay just above, which uses the same Pay controller
		// without it.
		return ROOT_URL + "/appapi.php?g=Appapi&c=Pay&a=app_weixin_back";
	}

	public static String kuaiDianSearch() {
		return ROOT_URL + "/appapi.php?c=Search&a=meal";
	}

	public static String getAccountManagerInfos() {
		return ROOT_URL + "/appapi.php?c=My&a=account_management";
	}

	public static String setUserManager() {
		return ROOT_URL + "/appapi.php?c=Live&a=set_user_to_admin";
	}

	public static String setUserSilent() {
		return ROOT_URL + "/appapi.php?c=Live&a=no_speaking";
	}

	public static String author_liveshow_detail() {
		return ROOT_URL + "/appapi.php?c=Live&a=author_liveshow_detail";
	}

	public static String live_ending() {
		return ROOT_URL + "/appapi.php?c=Live&a=live_ending";

	}

	public static String liveshow_detail() {
		return ROOT_URL + "/appapi.php?c=Live&a=liveshow_detail";
	}

	public static String im_login() {
		return ROOT_URL + "/appapi.php?c=Live&a=im_login";
	}

	public static String live_cutdown() {
		return ROOT_URL + "/appapi.php?c=Live&a=live_cutdown";
	}

	public static String live_real_count() {
		return ROOT_URL + "/appapi.php?c=Live&a=live_real_count";
	}

	public static String doSearch() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=barcodeGetName";
	}

	public static String doSearchGoods() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=shop_barcode_search";
	}

	public static String zbGetAuthourDatas() {
		return ROOT_URL + "/appapi.php?c=Live&a=my_index";
	}

	public static String tuanGouSearch() {
		return ROOT_URL + "/appapi.php?c=Search&a=group";
	}

	public static String yuYueSearch() {
		return ROOT_URL + "/appapi.php?c=Search&a=appoint";
	}

	public static String getMerchant_card() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=merchant_card";
	}

	public static String getDiscount() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=new_select_coupon";
	}

	/**
	 * Combines g=Appapi with c=Shop. coupon_list below uses the same controller and group with a
	 * different action.
	 */
	public static String getallcoupon_list() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=had_pull";
	}

	public static String coupon_list() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=coupon_list";
	}

	public static String recharge() {
		return ROOT_URL + "/appapi.php?c=Recharge&a=index";
	}

	public static String fendai() {
		return ROOT_URL + "/appapi.php?c=Shop&a=addNew";
	}

	public static String fendaipooling() {
		return ROOT_URL + "/appapi.php?c=Shop&a=ajaxAll";
	}

	public static String getAdvImg() {
		return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_get";
	}

	public static String data_collect() {
		return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_data_collect";
	}

	public static String deletesubpackage() {
		return ROOT_URL + "/appapi.php?c=Shop&a=delCart";
	}

	/**
	 * Goes through the shop backend's Map controller rather than Google directly. It is not to be
	 * confused with getAddrDetail, which calls the Google host with a placeid itself.
	 */
	public static String getGoogleLocation() {
		return ROOT_URL + "/appapi.php?c=Map&a=getAddressByPlaceId";
	}

	public static String setPsw() {
		return ROOT_URL + "/appapi.php?c=My&a=set_passwd";
	}

	public static String getMineMainPageForCommunite() {
		return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_my";
	}

	/**
	 * The method name and the backend action differ: this calls saveCart.
	 */
	public static String lockorder() {
		return ROOT_URL + "/appapi.php?c=Shop&a=saveCart";
	}

	public static String deleteAddress() {
		return ROOT_URL + "/appapi.php?c=My&a=del_adress";
	}

	public static String getAllStoreCount() {
		return ROOT_URL + "/appapi.php?c=Cart&a=storeNum";
	}

	public static String AddorModifyAddress() {
		return ROOT_URL + "/appapi.php?c=My&a=edit_adress";
	}

	public static String authentication() {
		return ROOT_URL + "/appapi.php?c=Service&a=authentication";
	}

	public static String GROUPHOTEL() {
		return ROOT_URL + "/appapi.php?c=Group&a=hotel";
	}

	public static String hotel_stock() {
		return ROOT_URL + "/appapi.php?c=Group&a=ajax_get_trade_hotel_stock";

	}

	public static String shop_search() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=shop_search";
	}

	public static String shop_subject() {
		return ROOT_URL + "/appapi.php?c=Shop_new&a=shop_subject";
	}

	public static String afertOpenSuccess() {
		return ROOT_URL + "/appapi.php?c=Login&a=open_door_notice";

	}

	public static String report() {
		return ROOT_URL + "/appapi.php?c=Lang&a=report";
	}

	/**
	 * Same address as getUserCenter_new2, the standalone notice script under /source/ rather than
	 * appapi.php.
	 */
	public static String weiXinPaySuccess2() {
		return ROOT_URL + "/source/appapi_weixin_notice.php";
	}

	public static String select_goods_list() {
		return ROOT_URL + "/appapi.php?c=Live&a=select_goods_list";
	}

	public static String changeLiveGoods() {
		return ROOT_URL + "/appapi.php?c=Live&a=live_change_goods";
	}

	/**
	 * The Live getters all share c=Live and differ only in the a value. Any live-room or goods
	 * identifiers for this call must be supplied by the caller.
	 */
	public static String getLiveSelectedGoods() {
		return ROOT_URL + "/appapi.php?c=Live&a=get_goods_img";
	}
}
