package com.braverio.wjyunchu.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.business.MerchantContentLayout;
import com.braverio.wjyunchu.business.MerchantShopCarLayout;
import com.braverio.wjyunchu.business.MerchantTitleLayout;
import com.braverio.wjyunchu.businesses.MerchantPageLayout;
import com.braverio.wjyunchu.businesseses.MerchantPageLayoutNew;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.model.ShopInFoContentModel;
import com.braverio.wjyunchu.model.ShopInFoResultModel;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The store page (with its live section): the store named by the extras store_id, name or model
 * (a KDSJModel); goods_id and sort_id name the goods tapped. Built from the merchant views: the
 * title bar, the header (filled first from the model, then from Shop_new&a=ajax_shop), the goods,
 * comments and info tabs, and the settle bar with the cart.
 */
public class NewKDOrderActivity_NewVison extends BaseActivity {

    protected MerchantTitleLayout layTitle;
    protected MerchantContentLayout layContent;
    protected MerchantShopCarLayout laySettle;
    protected View layPage;

    @Override
    public int getConentLayout() {
        return R.layout.activity_store_page;
    }

    @Override
    public void ininlayout() {
        layTitle = findViewById(R.id.layTitle);
        layContent = findViewById(R.id.layContent);
        laySettle = findViewById(R.id.laySettle);
        layPage = findViewById(R.id.layPage);
        layTitle.vBack.setOnClickListener(v -> finish());
        layContent.laySettle = laySettle;
        if (layPage instanceof MerchantPageLayout) {
            ((MerchantPageLayout) layPage).laySettle = laySettle;
        } else {
            ((MerchantPageLayoutNew) layPage).setLaySettle(laySettle);
        }
        KDSJModel model = (KDSJModel) getIntent().getSerializableExtra("model");
        if (model != null) {
            layContent.initViewDataFirst(model);
            layTitle.initViewDataFirst(model);
        }
        final String store_id = getIntent().getStringExtra("store_id");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD8(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ShopInFoContentModel info = SHTApp.gson.fromJson(json, ShopInFoContentModel.class);
                if (info != null && info.getErrorCode() == 0 && info.getResult() != null) {
                    show(info.getResult());
                }
            }
        }, error -> { }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("ticket", SHTApp.ticket == null ? "" : SHTApp.ticket);
                params.put("app_type", "2");
                params.put("store_id", store_id);
                params.put("lat", String.valueOf(SHTApp.LatKD));
                params.put("lng", String.valueOf(SHTApp.LogKD));
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }

    /** The store's full data into the views. */
    protected void show(ShopInFoResultModel result) {
        layTitle.initViewData(result);
        layContent.initViewData(result);
        ViewGroup root = findViewById(R.id.store_root);
        String goods_id = getIntent().getStringExtra("goods_id");
        String sort_id = getIntent().getStringExtra("sort_id");
        if (layPage instanceof MerchantPageLayout) {
            MerchantPageLayout page = (MerchantPageLayout) layPage;
            if (TextUtils.isEmpty(goods_id) && TextUtils.isEmpty(sort_id)) {
                page.initViewData(result, root);
            } else {
                page.initViewData(result, root, goods_id == null ? "" : goods_id, sort_id == null ? "" : sort_id);
            }
            page.loadView();
        } else {
            MerchantPageLayoutNew page = (MerchantPageLayoutNew) layPage;
            if (TextUtils.isEmpty(goods_id) && TextUtils.isEmpty(sort_id)) {
                page.initViewData(result, root);
            } else {
                page.initViewData(result, root, goods_id == null ? "" : goods_id, sort_id == null ? "" : sort_id);
            }
            page.loadView();
        }
    }
}
