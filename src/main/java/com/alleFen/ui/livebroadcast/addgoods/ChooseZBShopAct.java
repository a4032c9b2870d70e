/*
 * Lists shops page by page so a user can choose goods for a live broadcast, narrowed by a merchant
 * id from the launching intent and by a search keyword. The presenter fetches each page from
 * loadData, and the adapter binds each shop row. Each row counts the goods already chosen for its
 * store in the shared SHTApp.zbGoodsList and opens ChoosePreciousActivity when tapped. Searching
 * runs on the keyboard search action or when the field is cleared, and each search restarts from
 * page 1.
 */
package com.alleFen.ui.livebroadcast.addgoods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.alleFen.mvp.activity.MvpRefreshListActivity;
import com.alleFen.mvp.presenter.PresenterProviders;
import com.alleFen.ui.livebroadcast.addgoods.bean.ChooseShopBean;
import com.alleFen.ui.livebroadcast.addgoods.presenter.ChooseZBShopActPresenter;

public class ChooseZBShopAct extends MvpRefreshListActivity<ChooseShopBean> {

    @BindView(R.id.edit_top)
    EditText editTop;
    @BindView(R.id.deleteedittext)
    FrameLayout deleteedittext;
    /**
     * Merchant filter read from the "mer_id" intent extra; it may be null, and loadData sends it
     * as "" in that case.
     */
    private String mer_id;
    private ChooseZBShopActPresenter presenter;
    @Override
    protected void initData() {

        // loadData needs both mer_id and the presenter, so both are set before control passes to
        // the base initialization.
        mer_id = getIntent().getStringExtra("mer_id");
        presenter = PresenterProviders.of(this,ChooseZBShopActPresenter.class);
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        editTop.addTextChangedListener(watcher);
        editTop.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed (true); other actions return false
                // so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Typing alone never reloads the list. Non-empty text shows the clear button and keeps the
     * cursor at the end, while emptied text hides it and reloads without a keyword.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if(!TextUtils.isEmpty(content)){
                deleteedittext.setVisibility(View.VISIBLE);
                // setSelection moves only the cursor and leaves the text unchanged, so this
                // listener is not called again.
                editTop.setSelection(content.length());
            }else{
                deleteedittext.setVisibility(View.GONE);
                search();
            }
        }
    };
    private void search() {
        // Resets the shared page counter so the new results replace the list instead of continuing
        // from an earlier page.
        currentPage = 1;
        loadData(1);
    }
    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BaseQuickAdapter<ChooseShopBean, BaseViewHolder>(R.layout.item_choose_zb_shop) {
            @Override
            protected void convert(BaseViewHolder helper, ChooseShopBean item) {
                ImageView img = helper.getView(R.id.iv_img);
                // asBitmap makes the target receive a Bitmap, which setResource replaces with a
                // drawable whose corners are rounded by 18 pixels.
                Glide.with(ChooseZBShopAct.this)
                        .load(item.getImg())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new BitmapImageViewTarget(img) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(18);
                                img.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_can_select_num, item.getCan_select());
                // Counts the chosen goods whose store id matches this row. For example, chosen
                // goods with store ids A, B, A give "2" on row A and "1" on row B. An empty or
                // null list gives "0".
                int own_select_num=0;
                if(SHTApp.zbGoodsList!=null&&SHTApp.zbGoodsList.size()>0){
                    for (ZBGoodsModel tmp:SHTApp.zbGoodsList){
                        if(item.getStore_id().equals(tmp.getStore_id())){
                            own_select_num++;
                        }
                    }
                }
                helper.setText(R.id.tv_own_select_num, own_select_num+"");
                // The own-shop label is shown only when is_own is exactly 1.
                if (item.getIs_own() == 1) {
                    helper.setVisible(R.id.tv_own_label, true);
                } else {
                    helper.setVisible(R.id.tv_own_label, false);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ChooseZBShopAct.this, ChoosePreciousActivity.class);
                        // Own shops pass their merchant id and other shops pass their store id, so
                        // ChoosePreciousActivity receives exactly one of the two extras.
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
    protected int getLayoutRes() {
        return R.layout.act_ziyou_shop_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The own-select counts come from SHTApp.zbGoodsList, which ChoosePreciousActivity changes.
        notifyDataSetChanged();
    }

    /**
     * Left empty because each row's click is set in convert.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void loadData(int pageNum) {
        // A keyword of only spaces is trimmed to empty, so it searches like a blank field.
        String keyword = editTop.getText().toString().trim();
        presenter.getLiveShopPage(pageNum,StringUtils.isEmpty(mer_id)?"":mer_id,StringUtils.isEmpty(keyword)?"":keyword);
    }

    @Override
    protected String getTitleContent() {
        return SHTApp.getForeign("选择宝贝");
    }
    @OnClick(R.id.deleteedittext)
    public void onViewClicked() {
        // Clearing the text makes the watcher hide this button and reload the unfiltered first
        // page.
        editTop.setText("");
    }
}
