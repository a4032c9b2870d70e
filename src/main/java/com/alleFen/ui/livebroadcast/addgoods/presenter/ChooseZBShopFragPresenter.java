/*
 * Passes each loaded page of stores to ChooseZBShopFrag's list, and tells the fragment when
 * loading fails.
 */
package com.alleFen.ui.livebroadcast.addgoods.presenter;

import com.alleFen.ui.livebroadcast.addgoods.ChooseZBShopFrag;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopBean;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopListBean;

/**
 * 直播间选择门店：一页门店交回 ChooseZBShopFrag 的列表。
 */
public class ChooseZBShopFragPresenter extends ChooseZBShopPresenter<ChooseZBShopFrag> {

    @Override
    protected void loaded(ChooseShopListBean<ChooseShopBean> bean) {
        // bean is never null here; ChooseZBShopPresenter substitutes an empty page.
        getView().loadDataSuccessList(bean);
    }

    @Override
    protected void failed() {
        getView().loadDataFail();
    }
}
