/*
 * Shows a bottom-anchored dialog that lists goods in a RecyclerView backed by
 * ChooseSVGoodsAdapter, with one of two headers picked by `type`. When `type` is 1, the header
 * shows a goods count, and the second button on each row is routed to `getUpScreen`. Any other
 * `type` shows the author avatar, nickname and a follow button instead, and routes that row button
 * to `toBuy`. The constructor builds everything through `init`; afterwards the host fills the
 * header with `setValue`, swaps rows with `refreshValue`, and attaches the listener with
 * `setClickZBGoodList`. The listener is read at click time, so it can be set after construction.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.zb.adapter.ChooseSVGoodsAdapter;
import com.braverio.wjyunchu.zb.model.ZBRecommendSonGoodsModel;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.braverio.wjyunchu.zb.widget.MyLinearLayoutManager;
import com.braverio.wjyunchu.zb.widget.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SVChooseGoodsDialog extends Dialog {
    private onClickZBGoodList clickZBGoodList;
    private RecyclerView listview;
    ChooseSVGoodsAdapter adapter;
    private Context context;
    private List<ZBRecommendSonGoodsModel> goods_list;
    private String author_img;
    private int type;
    private TextView tv_foucs, tv_nickname, tv_desc;
    private RoundImageView new_img_top;
    private boolean isLiving = false;
    /**
     * Forwarded to the adapter by the setter; `init` does not read it, so only calls made after
     * construction take effect.
     */
    private boolean isAutherHideTwoBtn = false;

    public boolean isAutherHideTwoBtn() {
        return isAutherHideTwoBtn;
    }

    /**
     * Pushes the flag into the adapter and redraws every row. The adapter exists once the
     * constructor has run, because `init` creates it.
     */
    public void setAutherHideTwoBtn(boolean isAutherHideTwoBtn) {
        this.isAutherHideTwoBtn = isAutherHideTwoBtn;
        if (adapter != null) {
            adapter.setAutherHideTwoBtn(isAutherHideTwoBtn);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header shown for non-1 types; it can be called only after construction, and
     * `goods_list` must be non-null because its size is read. For example, 3 goods and `focusNum`
     * "12" give "共3件商品 | 关注：12". A `foucsStatus` of 1 selects the followed label and background;
     * any other value shows the unfollowed ones.
     */
    public void setValue(String focusNum, String nickname, int foucsStatus) {
        tv_nickname.setText(nickname);
        tv_desc.setText("共" + goods_list.size() + "件商品 | 关注：" + focusNum);
        if (foucsStatus == 1) {
            tv_foucs.setText(SHTApp.getForeign("已关注"));
            tv_foucs.setBackground(context.getResources().getDrawable(R.drawable.zb_zhuanzhu_complete_bg));
        } else {
            tv_foucs.setText(SHTApp.getForeign("关注"));
            tv_foucs.setBackground(context.getResources().getDrawable(R.drawable.zb_zhuanzhu_bg));
        }
    }

    /**
     * Swaps the list that setValue counts and the rows show.
     */
    public void refreshValue(List<ZBRecommendSonGoodsModel> goods_list) {
        this.goods_list = goods_list;
        if (adapter != null) {
            adapter.setNewData(goods_list);
        }
    }

    /**
     * Every field that `init` reads (`type`, `goods_list`, `author_img`, `isLiving`) is assigned
     * before `init` runs.
     */
    public SVChooseGoodsDialog(Context context, int type, List<ZBRecommendSonGoodsModel> goods_list, String author_img, boolean isLiving) {
        super(context, R.style.shareBoardDialog);
        this.type = type;
        this.context = context;
        this.goods_list = goods_list;
        this.author_img = author_img;
        this.isLiving = isLiving;
        init(context);
    }

    private void init(Context context) {
        Window window;
        setContentView(R.layout.zb_dialog_choose_goods);
        window = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width and is as
        // tall as its content; 80 is Gravity.BOTTOM.
        window.setLayout(-1, -2);
        window.setGravity(80);
        new_img_top = (RoundImageView) findViewById(R.id.new_img_top);
        // The avatar is requested for every type, even though the type-1 branch below hides this
        // view.
        ImageLoader.getInstance().displayImage(author_img, new_img_top, SHTApp.options_cacheOnDisc_HeadImg);
        tv_foucs = (TextView) findViewById(R.id.tv_foucs);
        listview = (RecyclerView) findViewById(R.id.listview);
        TextView tv_zb_count = (TextView) findViewById(R.id.tv_zb_count);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        listview.setLayoutManager(new MyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Puts a 1 dp gap between rows.
        listview.addItemDecoration(new SpaceItemDecoration(DimensUtil.dp2px(context, 1)));
        adapter = new ChooseSVGoodsAdapter(context, goods_list);
        adapter.openLoadAnimation();
        adapter.setNotDoAnimationCount(2);
        adapter.openLoadAnimation(1);
        // Default label until `setValue` applies the real follow state.
        tv_foucs.setText(SHTApp.getForeign("关注"));
        tv_foucs.setSelected(true);
        // A tap on the follow button is ignored until a listener has been set.
        tv_foucs.setOnClickListener(v -> {
            if (clickZBGoodList != null) {
                clickZBGoodList.focus();
            }
        });
        // Type 1 shows only the goods count line and hides the avatar, the follow button and the
        // top block; any other type does the reverse.
        if (type == 1) {
            adapter.setLiving(isLiving);
            tv_zb_count.setVisibility(View.VISIBLE);
            // The count here is taken once at build time; `refreshValue` does not update this
            // text.
            tv_zb_count.setText(SHTApp.getForeign("共") + goods_list.size() + SHTApp.getForeign("件商品"));
            new_img_top.setVisibility(View.GONE);
            tv_foucs.setVisibility(View.GONE);
            findViewById(R.id.li_top).setVisibility(View.GONE);
        } else {
            tv_zb_count.setVisibility(View.GONE);
            new_img_top.setVisibility(View.VISIBLE);
            tv_foucs.setVisibility(View.VISIBLE);
            findViewById(R.id.li_top).setVisibility(View.VISIBLE);
        }
        adapter.setType(type);
        // Runs for every type, so the adapter receives `type` and `isLiving` before it is attached
        // below.
        adapter.setLiving(isLiving);
        listview.setAdapter(adapter);
        adapter.setClickItemBtn(new ChooseSVGoodsAdapter.onClickItemBtn() {
            @Override
            public void btn1(int position) {

            }

            @Override
            public void btn2(int position) {
                // The row button is dispatched by `type`, using the adapter row position; the tap
                // is dropped if no listener is set.
                if (clickZBGoodList != null) {
                    if (type == 1) {
                        clickZBGoodList.getUpScreen(position);
                    } else {
                        clickZBGoodList.toBuy(position);
                    }
                }
            }
        });

    }

    public onClickZBGoodList getClickZBGoodList() {
        return clickZBGoodList;
    }

    public void setClickZBGoodList(onClickZBGoodList clickZBGoodList) {
        this.clickZBGoodList = clickZBGoodList;
    }

    /**
     * Callbacks to the host. Each `int position` passed from this class is the adapter row index
     * of the tapped goods item.
     */
    public interface onClickZBGoodList {
        void getUpScreen(int position);

        void recordScreen(int position);

        void stopRecordScreen(int position);

        void huifang(int position);

        void toBuy(int position);

        void focus();

    }


}
