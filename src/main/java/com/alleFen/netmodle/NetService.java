/*
 * Provides the store-list request as one call that the rest of the app can use. It holds a single
 * NetService with the NetWorkFactory it was first created with. bodyMap gathers the common
 * parameters from global SHTApp fields. getLiveShopPage builds a proxied service from the factory
 * and sends those parameters as the query map. It then runs the request off the main thread,
 * delivers results on it, ends the stream when the view is destroyed, and hands results to the
 * caller's subscriber.
 */
package com.alleFen.netmodle;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.braverio.wjyunchu.SHTApp;
import com.alleFen.mvp.view.BaseView;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopBean;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopListBean;

import java.util.HashMap;
import java.util.Map;

/**
* Api接口的统一管理类
*/
public class NetService {

    /**
     * Set once by the first getInstance overload that runs, and reused by every later call.
     */
    public static NetService _instance;
    private NetWorkFactory netWorkFactory;//请求处理类
    private static final String contentType = "application/x-www-form-urlencoded";//上传的数据类型

    private NetService(NetWorkFactory netWorkFactory){
        this.netWorkFactory = netWorkFactory;
    }

    /**
     * The factory argument only matters on the first call; once an instance exists, it is ignored.
     */
    public static NetService getInstance(NetWorkFactory netWorkFactory){
        if(_instance == null)
            _instance = new NetService(netWorkFactory);
        return _instance;
    }

    /**
     * Builds the factory from AppOkHttpClient's shared instance, but only when no service exists
     * yet.
     */
    public static NetService getInstance(Context context){
        if(_instance == null)
            _instance = new NetService(NetWorkFactory.getInstance(AppOkHttpClient.getInstance()));
        return _instance;
    }

    /**
     * Returns null until one of the other overloads has created the instance.
     */
    public static NetService getInstance(){
        return _instance;
    }

    /**
     * 填充body参数
     * @return
     */
    public static Map<String, String> bodyMap() {
        // A new map is built on each call, so every request sends the current global values.
        Map<String, String> body = new HashMap();
        body.put(NetWorkConstant.PUBLIC_DEVICEID, SHTApp.deviceUuid);
        // A null or empty ticket is sent as an empty string, so the key is always present.
        body.put(NetWorkConstant.PUBLIC_TICKET, StringUtils.isEmpty(SHTApp.ticket) ? "" : SHTApp.ticket);
        body.put(NetWorkConstant.PUBLIC_APP_TYPE, "2");
        // Appending an empty string turns the version code into text.
        body.put(NetWorkConstant.PUBLIC_APP_VERSION, SHTApp.versionCode + "");// 版本
        body.put(NetWorkConstant.PUBLIC_NOW_LANG, StringUtils.isEmpty(SHTApp.now_lang_value) ? "" : SHTApp.now_lang_value);// 语言
        body.put(NetWorkConstant.PUBLIC_NOW_CITY, StringUtils.isEmpty(SHTApp.area_id) ? "" : SHTApp.area_id);// 城市
        body.put(NetWorkConstant.PUBLIC_NOW_SHOP_CITY, StringUtils.isEmpty(SHTApp.now_shop_city) ? "" : SHTApp.now_shop_city);// 门店商圈
        return body;
    }

    // 直播间选择门店
    public void getLiveShopPage(int page, String mer_id, String keyword, BaseView view, HttpResultSubscriber<ChooseShopListBean<ChooseShopBean>> subscriber) {
        // The order matters. Schedulers are applied before the lifecycle binding, and subscribe
        // starts the request. BaseView must be a LifecycleOwner here, because bindViewLifecycle
        // only accepts one.
        netWorkFactory.createService(NetAPI.class) // 调用请求的动态代理
                .getLiveShopPage(page, mer_id, keyword, bodyMap())      // 参数
                .compose(TransformUtils.defaultSchedulers())     // 执行在异步/主线程
                .compose(TransformUtils.bindViewLifecycle(view)) // 绑定view的生命周期，销毁view,自动取消请求
                .subscribe(subscriber);                          // 订阅处理
    }
}
