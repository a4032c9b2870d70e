/*
 * Shows the same selectable shop rows as the choose-shop activity, but as a fragment whose keyword
 * comes from its host through the SearchCallback refreshList. Pages always load with an empty
 * merchant id, so only the keyword narrows them. Each row counts the goods already chosen for its
 * store in SHTApp.zbGoodsList and opens ChoosePreciousActivity with either a merchant id or a
 * store id.
 */
package com.alleFen.ui.livebroadcast.addgoods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.zb.ChoosePreciousActivity;
import com.braverio.wjyunchu.zb.model.ZBGoodsModel;
import com.alleFen.mvp.fragment.MvpRefreshListFragment;
import com.alleFen.mvp.presenter.PresenterProviders;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopBean;
import com.alleFen.ui.livebroadcast.addgoods.presenter.ChooseZBShopFragPresenter;

public class ChooseZBShopFrag extends MvpRefreshListFragment<ChooseShopBean> implements AddZBGoodsAct.SearchCallback {
    /**
     * Starts as "" so loads before any search are unfiltered.
     */
    private String keyword = "";
    private ChooseZBShopFragPresenter presenter;
    @Override
    protected void initView(View view) {
        super.initView(view);
        // Created after the base view setup; loadData uses it.
        presenter = PresenterProviders.of(this,ChooseZBShopFragPresenter.class);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BaseQuickAdapter<ChooseShopBean, BaseViewHolder>(R.layout.item_choose_zb_shop) {
            @Override
            protected void convert(BaseViewHolder helper, ChooseShopBean item) {
                ImageView img = helper.getView(R.id.iv_img);
                // The bitmap is redrawn with corners rounded by 18 pixels, using the hosting
                // activity's resources.
                Glide.with(getActivity())
                        .load(item.getImg())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new BitmapImageViewTarget(img) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(18);
                                img.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_can_select_num, item.getCan_select());
                // Counts the chosen goods whose store id equals this row's. For example, chosen
                // goods with store ids A, A, C give "2" on row A and "0" on row B.
                int own_select_num=0;
                if(SHTApp.zbGoodsList!=null&&SHTApp.zbGoodsList.size()>0){
                    for (ZBGoodsModel tmp:SHTApp.zbGoodsList){
                        if(item.getStore_id().equals(tmp.getStore_id())){
                            own_select_num++;
                        }
                    }
                }
                helper.setText(R.id.tv_own_select_num, own_select_num+"");
                // The own-shop label shows only when is_own equals 1.
                if (item.getIs_own() == 1) {
                    helper.setVisible(R.id.tv_own_label, true);
                } else {
                    helper.setVisible(R.id.tv_own_label, false);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), ChoosePreciousActivity.class);
                        // is_own 1 sends "mer_id"; any other value sends "store_id", so
                        // ChoosePreciousActivity receives exactly one of them.
                        if (item.getIs_own() == 1) {
                            i.putExtra("mer_id", item.getMer_id());
                        } else {
                            i.putExtra("store_id", item.getStore_id());
                        }
                        startActivity(i);
                    }
                });
            }
        };
    }

    @Override
    protected void loadData(int pageNum) {

        // The merchant argument is always "", and a null keyword is sent as "".
        presenter.getLiveShopPage(pageNum,"",StringUtils.isEmpty(keyword)?"":keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The own-select counts come from SHTApp.zbGoodsList, which ChoosePreciousActivity changes.
        notifyDataSetChanged();
    }

    @Override
    protected String getTitleContent() {
        // Returns null rather than a title text.
        return null;
    }
    @Override
    public void refreshList(String keywprd) {
        // Stores the host's keyword before reloading so that loadData and later page loads use it.
        // Page 1 is requested so the results replace the current list.
        keyword = keywprd;
        currentPage = 1;
        loadData(1);
    }
}
