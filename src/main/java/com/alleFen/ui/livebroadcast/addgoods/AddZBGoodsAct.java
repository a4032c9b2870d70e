/*
 * Hosts the goods-union store list as a fragment with a search field above it; the keyboard's
 * search action passes the trimmed text to the fragment through SearchCallback.
 */
package com.alleFen.ui.livebroadcast.addgoods;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alleFen.mvp.activity.BaseMvpActivity;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/**
 * 商品联盟：a search box over the goods-union shop list (ChooseZBShopFrag); a search hands the
 * keyword to the list through SearchCallback.
 */
public class AddZBGoodsAct extends BaseMvpActivity {

    /**
     * What the list fragment offers the search field: reload with this keyword.
     */
    public interface SearchCallback {
        void refreshList(String keyword);
    }

    private EditText editTop;
    private ChooseZBShopFrag shopFrag;

    @Override
    protected int getLayoutRes() {
        return R.layout.act_add_zb_goods;
    }

    @Override
    protected String getTitleContent() {
        return SHTApp.getForeign("商品联盟");
    }

    @Override
    protected void initData() {
        // After a recreation the fragment manager has restored the fragment, so it is reused
        // instead of adding a second one to fl_shop_list.
        shopFrag = (ChooseZBShopFrag) getSupportFragmentManager().findFragmentById(R.id.fl_shop_list);
        if (shopFrag == null) {
            shopFrag = new ChooseZBShopFrag();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_shop_list, shopFrag).commit();
        }
    }

    @Override
    protected void initView() {
        editTop = findViewById(R.id.edit_top);
        editTop.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // ChooseZBShopFrag implements SearchCallback; shopFrag is read at search time,
                    // after initData has set it.
                    SearchCallback callback = shopFrag;
                    callback.refreshList(editTop.getText().toString().trim());
                    // True consumes the action; other actions return false and keep their default
                    // handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void loadData(int currentPage) {
    }
}
