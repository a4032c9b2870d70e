/*
 * Requests one page of live-room stores for a merchant and keyword, and routes the reply to the
 * subclass: loaded for a page, failed after a toast with the error message.
 */
package com.alleFen.ui.livebroadcast.addgoods.presenter;

import com.alleFen.mvp.presenter.BasePresenter;
import com.alleFen.mvp.view.BaseView;
import com.alleFen.netmodle.HttpResultSubscriber;
import com.alleFen.netmodle.NetService;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopBean;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopListBean;
import com.braverio.wjyunchu.SHTApp;

/**
 * 直播间选择门店：一页门店交回列表。The activity's and the fragment's presenters differ only in the
 * list they hand it to.
 */
public abstract class ChooseZBShopPresenter<V extends BaseView> extends BasePresenter<V> {

    public void getLiveShopPage(int page, String mer_id, String keyword) {
        NetService.getInstance(SHTApp.getInstance()).getLiveShopPage(page, mer_id, keyword, getView(),
                new HttpResultSubscriber<ChooseShopListBean<ChooseShopBean>>() {
                    @Override
                    public void onSuccess(ChooseShopListBean<ChooseShopBean> bean) {
                        // The reply can arrive after the screen is destroyed; it is then dropped.
                        if (isDestroy()) return;
                        // A success without a result gives an empty page, whose getListData() is
                        // an empty list.
                        loaded(bean != null ? bean : new ChooseShopListBean<ChooseShopBean>());
                    }

                    @Override
                    public void onFail(String msg) {
                        if (isDestroy()) return;
                        getView().showToast(msg);
                        failed();
                    }
                });
    }

    /**
     * Receives a non-null page, only while the screen is alive.
     */
    protected abstract void loaded(ChooseShopListBean<ChooseShopBean> bean);

    /**
     * Called after the error message has been shown.
     */
    protected abstract void failed();
}
