/*
 * The constructor builds the whole panel once. init fills the header for the viewer type, then a
 * RecyclerView adapter binds each goods row and chooses its buttons from type, isLiving and the
 * goods' recording flag. The list, type and isLiving are fixed at construction and read by both
 * header and adapter. Only the follower text and follow button change later, through
 * setConcernValue. Every listener reads clickZBGoodList when tapped, so the callback can be set
 * after the dialog is built.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.zb.model.ZBGoodModel;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.braverio.wjyunchu.zb.widget.MyLinearLayoutManager;
import com.braverio.wjyunchu.zb.widget.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The goods panel of a live room (bottom sheet, zb_dialog_live_goods): one row per goods with its
 * picture, number and price, and the buttons of who is looking.
 * <ul>
 * <li>Type 1, the anchor or an admin: a goods count and "manage" in the header; on each row,
 * while living, record / stop recording an explanation, put it on screen and send a coupon.</li>
 * <li>Type 2, a viewer: the author's avatar, name, goods count and follow button in the header;
 * on each row "buy", and the explanation: while living a goods without a clip (recording 0) can
 * be asked for, one with a clip (recording 1) can be watched, which is all a replay offers.</li>
 * </ul>
 * Every button tells the onClickZBGoodList with the goods' position in the list handed in; the
 * screen decides whether to dismiss.
 */
public class ZBChooseGoodsDialog extends Dialog {
    private final Context context;
    /**
     * 1 selects the anchor/admin layout; any other value gets the viewer layout.
     */
    private final int type;
    /**
     * May be null; every count and getItemCount treat null as zero rows.
     */
    private final List<ZBGoodModel> goods_list;
    private final boolean isLiving;
    /**
     * Null makes every tap do nothing.
     */
    private onClickZBGoodList clickZBGoodList;
    /**
     * Kept as fields because setConcernValue and showFollow write to them after init.
     */
    private TextView tv_foucs, tv_nickname, tv_desc;

    public ZBChooseGoodsDialog(Context context, int type, List<ZBGoodModel> goods_list, String author_img, boolean isLiving) {
        super(context, R.style.ZBBottomSheetDialog);
        this.context = context;
        this.type = type;
        this.goods_list = goods_list;
        this.isLiving = isLiving;
        // Runs after the fields are assigned, since init reads type, goods_list and isLiving.
        init(author_img);
    }

    private void init(String author_img) {
        setContentView(R.layout.zb_dialog_live_goods);
        Window window = getWindow();
        if (window != null) {
            // Full width at the bottom (-1/-2: MATCH_PARENT x WRAP_CONTENT, 80: Gravity.BOTTOM).
            window.setLayout(-1, -2);
            window.setGravity(80);
        }
        View li_goods_head = findViewById(R.id.li_goods_head);
        View li_goods_admin = findViewById(R.id.li_goods_admin);
        RoundImageView new_img_top = (RoundImageView) findViewById(R.id.new_img_top);
        tv_foucs = (TextView) findViewById(R.id.tv_foucs);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        TextView tv_zb_count = (TextView) findViewById(R.id.tv_zb_count);
        TextView tv_goods_manager = (TextView) findViewById(R.id.tv_goods_manager);
        RecyclerView listview = (RecyclerView) findViewById(R.id.listview);

        // The header text is getForeign("共") + count + getForeign("件商品"); three goods give the
        // translated "共", then "3", then the translated "件商品".
        int count = goods_list == null ? 0 : goods_list.size();
        if (type == 1) {
            li_goods_head.setVisibility(View.GONE);
            li_goods_admin.setVisibility(View.VISIBLE);
            tv_zb_count.setText(SHTApp.getForeign("共") + count + SHTApp.getForeign("件商品"));
            tv_goods_manager.setText(SHTApp.getForeign("管理"));
            // Manage is offered only during a live; the count shows either way.
            tv_goods_manager.setVisibility(isLiving ? View.VISIBLE : View.GONE);
            tv_goods_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickZBGoodList != null) clickZBGoodList.goodsManager();
                }
            });
        } else {
            li_goods_admin.setVisibility(View.GONE);
            li_goods_head.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(author_img, new_img_top, SHTApp.options_cacheOnDisc_HeadImg);
            tv_desc.setText(SHTApp.getForeign("共") + count + SHTApp.getForeign("件商品"));
            // Unfollowed until setConcernValue says otherwise.
            showFollow(0);
            tv_foucs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickZBGoodList != null) clickZBGoodList.focus();
                }
            });
        }

        // The adapter reads goods_list, type and isLiving from the dialog directly.
        listview.setLayoutManager(new MyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listview.addItemDecoration(new SpaceItemDecoration(DimensUtil.dp2px(context, 1)));
        listview.setAdapter(new GoodsAdapter());
    }

    /**
     * The viewer's header: the author's name, "N goods | followers: followNums", and the follow
     * button (followState 1 = followed).
     */
    public void setConcernValue(String followNums, String nickname, int followState) {
        // Counted the same way as in init: with 3 goods and followNums "120" the text is "共3件商品 |
        // 关注：120" before translation; a null followNums shows "0".
        int count = goods_list == null ? 0 : goods_list.size();
        tv_nickname.setText(nickname);
        tv_desc.setText(SHTApp.getForeign("共") + count + SHTApp.getForeign("件商品") + " | "
                + SHTApp.getForeign("关注：") + (followNums == null ? "0" : followNums));
        showFollow(followState);
    }

    private void showFollow(int followState) {
        // Any value other than 1, including 0, shows as unfollowed.
        if (followState == 1) {
            tv_foucs.setText(SHTApp.getForeign("已关注"));
            tv_foucs.setBackgroundResource(R.drawable.zb_zhuanzhu_complete_bg);
        } else {
            tv_foucs.setText(SHTApp.getForeign("关注"));
            tv_foucs.setBackgroundResource(R.drawable.zb_zhuanzhu_bg);
        }
    }

    public void setClickZBGoodList(onClickZBGoodList clickZBGoodList) {
        this.clickZBGoodList = clickZBGoodList;
    }

    /** The rows (zb_item_live_goods). */
    private class GoodsAdapter extends RecyclerView.Adapter<GoodsHolder> {

        @NonNull
        @Override
        public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_live_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
            ZBGoodModel model = goods_list.get(position);
            // The placeholder is set first so a recycled row does not show the previous goods'
            // picture while the new one loads.
            holder.img_goods.setImageResource(R.drawable.zb_list_image_placeholder);
            ImageLoader.getInstance().displayImage(model.getImg(), holder.img_goods, SHTApp.options_cacheOnDisc);
            // A null number or price shows as empty text; the price is prefixed with
            // SHTApp.urrency_symbol.
            holder.tv_goods_no.setText(model.getNo() == null ? "" : model.getNo());
            holder.tv_goods_price.setText(SHTApp.urrency_symbol + (model.getPrice() == null ? "" : model.getPrice()));

            // Only recording exactly 1 counts as having a clip.
            boolean hasClip = model.getRecording() == 1;
            boolean anchorLive = type == 1 && isLiving;
            show(holder.tv_record, anchorLive, "录制讲解");
            show(holder.tv_stop_record, anchorLive, "结束录制");
            show(holder.tv_up_screen, anchorLive, "上屏");
            show(holder.tv_coupon, anchorLive, "发券");
            // Buy appears for every type other than 1, whether live or not.
            show(holder.tv_buy, type != 1, "去购买");
            if (anchorLive) {
                // Traced cases: anchor living gives no explanation button; anchor after the live
                // with a clip gives "看讲解", without a clip nothing; viewer living without a clip
                // gives "求讲解"; viewer in a replay without a clip gives nothing.
                show(holder.tv_huifang, false, "");
            } else if (hasClip) {
                show(holder.tv_huifang, true, "看讲解");
            } else {
                show(holder.tv_huifang, type != 1 && isLiving, "求讲解");
            }

            // Listeners are set again on every bind. getAdapterPosition is read at tap time, so
            // the row's current position is sent, and NO_POSITION (-1), which occurs while the row
            // is being removed, is dropped by the index >= 0 check.
            holder.tv_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (clickZBGoodList != null && index >= 0) clickZBGoodList.recordScreen(index);
                }
            });
            holder.tv_stop_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (clickZBGoodList != null && index >= 0) clickZBGoodList.stopRecordScreen(index);
                }
            });
            holder.tv_up_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (clickZBGoodList != null && index >= 0) clickZBGoodList.getUpScreen(index);
                }
            });
            holder.tv_coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (clickZBGoodList != null && index >= 0) clickZBGoodList.sendCoupon(index);
                }
            });
            // Asking for and watching an explanation both call huifang; the receiver tells them
            // apart by the goods' recording flag and the live state.
            holder.tv_huifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (clickZBGoodList != null && index >= 0) clickZBGoodList.huifang(index);
                }
            });
            holder.tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (clickZBGoodList != null && index >= 0) clickZBGoodList.toBuy(index);
                }
            });
        }

        private void show(TextView button, boolean visible, String text) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
            button.setText(SHTApp.getForeign(text));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so onBindViewHolder is never called and never reads a
            // null list.
            return goods_list == null ? 0 : goods_list.size();
        }
    }

    /**
     * Each holder looks up its views once, so binding does not search the view tree every time.
     */
    private static class GoodsHolder extends RecyclerView.ViewHolder {
        final ImageView img_goods;
        final TextView tv_goods_no, tv_goods_price;
        final TextView tv_record, tv_stop_record, tv_up_screen, tv_coupon, tv_huifang, tv_buy;

        GoodsHolder(View itemView) {
            super(itemView);
            img_goods = itemView.findViewById(R.id.img_goods);
            tv_goods_no = itemView.findViewById(R.id.tv_goods_no);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_record = itemView.findViewById(R.id.tv_record);
            tv_stop_record = itemView.findViewById(R.id.tv_stop_record);
            tv_up_screen = itemView.findViewById(R.id.tv_up_screen);
            tv_coupon = itemView.findViewById(R.id.tv_coupon);
            tv_huifang = itemView.findViewById(R.id.tv_huifang);
            tv_buy = itemView.findViewById(R.id.tv_buy);
        }
    }

    /** Each gets the goods' position in the list handed in (focus and goodsManager: none). */
    public interface onClickZBGoodList {
        /**
         * Positions index into goods_list as handed to the constructor.
         */
        void stopRecordScreen(int position);

        void recordScreen(int position);

        void getUpScreen(int position);

        void huifang(int position);

        void toBuy(int position);

        void focus();

        void goodsManager();

        void sendCoupon(int position);
    }
}
