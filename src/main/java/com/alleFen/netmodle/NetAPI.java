/*
 * Declares the Retrofit endpoint that posts a form-encoded store-list request with page, mer_id
 * and keyword fields, adds the extra map entries as URL query parameters, and returns an RxJava
 * Observable of the wrapped result.
 */
package com.alleFen.netmodle;

import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopBean;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopListBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NetAPI {

    /** 门店列表 */
    @POST(NetWorkConstant.LIVE_STORELIST)
    @FormUrlEncoded
    Observable<HttpResult<ChooseShopListBean<ChooseShopBean>>> getLiveShopPage(@Field("page") int page, @Field("mer_id") String mer_id, @Field("keyword") String keyword, @QueryMap Map<String, String> map);
}
