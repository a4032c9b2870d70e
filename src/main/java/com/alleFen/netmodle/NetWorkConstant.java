/*
 * Holds the endpoint path, which is resolved against the Retrofit base URL, and the parameter keys
 * that NetService.bodyMap fills for every request.
 */
package com.alleFen.netmodle;

// 网络请求常量
public class NetWorkConstant {

    // ======== 接口地址变量 ========
    // 地址
    public static final String LIVE_STORELIST = "/appapi.php?c=Live&a=store_list";// 门店列表

    // ======== 公共常量参数变量 ========

    public static final String PUBLIC_DEVICEID = "Device-Id";
    /**
     * Its value is an empty string when the app has no ticket.
     */
    public static final String PUBLIC_TICKET = "ticket";
    public static final String PUBLIC_APP_TYPE = "app_type";
    public static final String PUBLIC_APP_VERSION = "app_version";
    public static final String PUBLIC_NOW_LANG = "now_lang";// 语言
    public static final String PUBLIC_NOW_CITY = "now_city";// 城市
    public static final String PUBLIC_NOW_SHOP_CITY = "now_shop_city";// 门店商圈
    public static final String PUBLIC_ACCESSTOKEN = "token";
}
