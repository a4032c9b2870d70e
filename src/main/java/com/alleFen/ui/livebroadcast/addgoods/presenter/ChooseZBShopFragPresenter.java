package com.alleFen.ui.livebroadcast.addgoods.presenter;

import com.alleFen.mvp.presenter.BasePresenter;
import com.alleFen.netmodle.HttpResultSubscriber;
import com.alleFen.netmodle.NetService;
import com.alleFen.ui.livebroadcast.addgoods.ChooseZBShopFrag;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopBean;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopListBean;
import com.braverio.wjyunchu.SHTApp;

/**
 * 直播间选择门店：一页门店交回 ChooseZBShopFrag 的列表。
 */
public class ChooseZBShopFragPresenter extends BasePresenter<ChooseZBShopFrag> {

    public void getLiveShopPage(int page, String mer_id, String keyword) {
        NetService.getInstance(SHTApp.getInstance()).getLiveShopPage(page, mer_id, keyword, getView(),
                new HttpResultSubscriber<ChooseShopListBean<ChooseShopBean>>() {
                    @Override
                    public void onSuccess(ChooseShopListBean<ChooseShopBean> bean) {
                        if (isDestroy()) return;
                        getView().loadDataSuccessList(bean != null ? bean : new ChooseShopListBean<ChooseShopBean>());
                    }

                    @Override
                    public void onFail(String msg) {
                        if (isDestroy()) return;
                        getView().showToast(msg);
                        getView().loadDataFail();
                    }
                });
    }
}
