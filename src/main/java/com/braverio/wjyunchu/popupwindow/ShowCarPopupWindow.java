/*
 * Shows one store's shopping cart as a full-screen popup with a list of chosen goods, plus and
 * minus buttons, the packing fee, unit count, total and a checkout button. setData keeps the
 * caller's goods for store_id and takes the running totals as given. Each tap then updates counts
 * and totals locally and reports through myClick. refresh redraws every label and enables checkout
 * only when the minimum order amount is met or the surcharge has been chosen. Chosen, the
 * surcharge adds a list row and is added to the total. setStore_id must run before setData, and
 * the popup closes once the total is zero.
 */
package com.braverio.wjyunchu.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.model.KDGoodsModel;
import com.braverio.wjyunchu.util.ToastUtils;
import com.braverio.wjyunchu.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShowCarPopupWindow extends PopupWindow {
    /**
     * Receiver of every cart event; each call site checks it for null, so the popup still works
     * when no listener is set.
     */
    myClick click;
    /**
     * tools shows the packing fee, counts the number of units, tv_add_money the offer to pay the
     * surcharge and bottom_add_text the note shown once it is chosen.
     */
    private TextView sjname, tools, totalmoney, counts, tv_add_money, bottom_add_text;
    private Button btn_sure;
    private ListView mlist;
    private LinearLayout topli;
    private Context _context;
    /**
     * Running total of goods plus packing fees, without the surcharge; set by setData, changed by
     * each plus or minus tap and compared with start_send_money in refresh.
     */
    private double sumMoney;
    /**
     * Number of units in the cart shown in counts; a minimum-batch removal lowers it by min_num at
     * once.
     */
    private int sums;
    /**
     * dabao is the packing-fee part of sumMoney; start_send_money is the minimum order amount
     * below which checkout stays disabled unless the surcharge is chosen.
     */
    private double dabao, start_send_money;
    private myAdapter adapter;
    private InteractiveDialog mInteractiveDlg;
    private TextView clear;
    /**
     * Label of the enabled checkout button; hideFenabo replaces it, and refresh and the surcharge
     * handlers reuse whatever it holds at the time.
     */
    private String TAG = "去结算";
    private RelativeLayout tv_diancan;
    /**
     * store_id selects which goods setData keeps; extra_price is the surcharge as text, parsed
     * with Utils.stringToDouble wherever a number is needed.
     */
    private String store_id, store_name, extra_price;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getExtra_price() {
        return extra_price;
    }

    public boolean isChooseAddBtn() {
        return isChooseAddBtn;
    }

    public void setChooseAddBtn(boolean chooseAddBtn) {
        isChooseAddBtn = chooseAddBtn;
    }

    /**
     * True once the user accepts the surcharge: the adapter then appends a surcharge row, refresh
     * adds extra_price to the shown total and checkout is allowed below the minimum.
     */
    private boolean isChooseAddBtn;

    /**
     * Forces the surcharge widgets into a given state without changing isChooseAddBtn. true shows
     * the note and enables checkout; false hides the note and shows the offer only when the total
     * is still under the minimum, extra_price is above zero and SHTApp.isSubPackage is false.
     */
    public void showAdd(boolean showAdd) {
        if (showAdd) {
            tv_add_money.setVisibility(View.GONE);
            bottom_add_text.setVisibility(View.VISIBLE);
            bottom_add_text.setVisibility(View.VISIBLE);
            tv_add_money.setVisibility(View.GONE);
            btn_sure.setText(TAG);
            btn_sure.setEnabled(true);
        } else {
            if (start_send_money <= sumMoney) {//不显示加钱起送
                tv_add_money.setVisibility(View.GONE);
                bottom_add_text.setVisibility(View.GONE);
            } else {//显示
                bottom_add_text.setVisibility(View.GONE);
                // The empty branch leaves the offer as it is when there is no positive surcharge
                // or isSubPackage is set.
                if (Utils.stringToDouble(extra_price) <= 0 || SHTApp.isSubPackage) {
                } else {
                    tv_add_money.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stores the surcharge and writes it into both texts; the offer is parsed as HTML so that the
     * amount appears in red.
     */
    public void setExtra_price(String extra_price) {
        this.extra_price = extra_price;

        tv_add_money.setText(Html.fromHtml(SHTApp.getForeign("加") + "<font color=\"red\">" + extra_price + "</font>" + SHTApp.getForeign("元就能配送[确认加钱]")));
        bottom_add_text.setText(SHTApp.getForeign("另需起送价附加费") + extra_price);
    }

    /**
     * Hides the tv_diancan entry and renames checkout to 选好了; because the label is kept in TAG,
     * later refresh calls keep it.
     */
    public void hideFenabo() {
        if (tv_diancan != null)
            tv_diancan.setVisibility(View.GONE);
        TAG = SHTApp.getForeign("选好了");
        btn_sure.setText(TAG);
    }

    /**
     * Inflates R.layout.showcar, binds its views and handlers and sets up the popup window. The
     * first refresh here sees all totals at zero, so the labels only become meaningful after
     * setData.
     */
    public ShowCarPopupWindow(Context context, String store_name) {
        super(context);
        this._context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        final View mMenuView = inflater.inflate(R.layout.showcar, null);
        bottom_add_text = mMenuView.findViewById(R.id.bottom_add_text);
        topli = (LinearLayout) mMenuView.findViewById(R.id.topli);
        this.btn_sure = (Button) mMenuView
                .findViewById(R.id.btn_sure);
        // Rounded background in the app's head colour; refresh puts this same drawable back
        // whenever it enables checkout.
        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        this.sjname = (TextView) mMenuView.findViewById(R.id.store_name);
        this.sjname.setText(SHTApp.getForeign("购物车"));
        this.tools = (TextView) mMenuView.findViewById(R.id.dabao);
        this.counts = (TextView) mMenuView.findViewById(R.id.counts);
        this.totalmoney = (TextView) mMenuView.findViewById(R.id.totalmoney);
        this.clear = (TextView) mMenuView.findViewById(R.id.clear);
        this.tv_add_money = (TextView) mMenuView.findViewById(R.id.tv_add_money);
        // Accepting the surcharge: refresh now takes its enabled branch, and notifyDataSetChanged
        // lets getCount add the surcharge row. The lines after refresh repeat its visibility and
        // label work but set the actionbarsearchbtn background in place of the rounded one.
        tv_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) click.addMoney();
                isChooseAddBtn = true;
                refresh();
                adapter.notifyDataSetChanged();
                bottom_add_text.setVisibility(View.VISIBLE);
                tv_add_money.setVisibility(View.GONE);
                btn_sure.setText(TAG);
                btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.actionbarsearchbtn));
                btn_sure.setEnabled(true);
            }
        });
        // The adapter starts with a null list, so getCount returns 0 until setData supplies goods.
        adapter = new myAdapter();
        tv_diancan = mMenuView.findViewById(R.id.tv_diancan);
        // Closes the popup before handing control to gofenbao.
        tv_diancan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (click != null)
                    click.gofenbao();
            }
        });
        this.mlist = (ListView) mMenuView.findViewById(R.id.mlist);

        mlist.setAdapter(adapter);
        refresh();
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm dialog is built on the first tap and reused afterwards.
                if (mInteractiveDlg == null) {
                    mInteractiveDlg = new InteractiveDialog(_context);
                    mInteractiveDlg.setTitle(SHTApp.getForeign("温馨提示"));
                    mInteractiveDlg.setSummary(SHTApp.getForeign("确定清空购物车?"));
                    mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

                        @Override
                        public void onOk() {
                            // Clearing needs a listener and at least one unit; the popup is
                            // dismissed on OK in every case.
                            if (click != null) {
                                if (sums > 0) {
                                    List<KDGoodsModel> city2 = adapter.getList();
                                    if (city2 == null || city2.size() == 0) {
                                        if (click != null)
                                            click.clear();
                                    } else {
                                        // Zeroing counts on the model objects reaches the caller,
                                        // because setData keeps the caller's own instances; the
                                        // list itself and the totals held here are left unchanged.
                                        for (KDGoodsModel kdGoodsModel : city2) {
                                            kdGoodsModel.counts = 0;
                                        }
                                        click.clear();
                                    }

                                }
                            }
                            dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                mInteractiveDlg.show();

            }
        });
        // Checkout closes the popup and then calls gopay; it can only be tapped while enabled.
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 关闭PopupWindow

                dismiss();
                if (click != null)
                    click.gopay();

            }
        });

        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Uses the AnimBottom animation style and a semi-transparent black backdrop (alpha 0xb0)
        // that dims the screen behind the cart.
        this.setAnimationStyle(R.style.AnimBottom);

        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(
                0xb0000000));
        // The popup fills the screen, so a release above the top of the R.id.li panel counts as a
        // tap outside the cart and closes it; returning true consumes the touches that reach the
        // root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int a = mMenuView.findViewById(R.id.li).getTop();
                int b = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (b < a)
                        dismiss();
                }
                return true;
            }
        });
        // A tap on the top area also closes the popup.
        topli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * View holder stored in each row's tag so recycled rows skip the findViewById lookups.
     */
    class Tag {
        public TextView Name;
        public TextView counts;
        public TextView price;
        public TextView attribute;
        public ImageView add, jian;
    }

    /**
     * Lists the cart rows from the filtered list that setData supplies, appending one surcharge
     * row after the goods while the surcharge is chosen.
     */
    class myAdapter extends BaseAdapter {
        private List<KDGoodsModel> list;

        public List<KDGoodsModel> getList() {
            return list;
        }

        public void setList(List<KDGoodsModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Example: three goods with the surcharge chosen give 4 rows, the last at position 3,
            // equal to list.size(); a null list gives 0 either way.
            if (isChooseAddBtn) {
                return list != null ? list.size() + 1 : 0;
            } else {
                return list != null ? list.size() : 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Tag tag;
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.cariteminfo, parent, false);
                tag = new Tag();
                tag.Name = (TextView) convertView.findViewById(R.id.sjname);
                tag.price = (TextView) convertView.findViewById(R.id.price);
                tag.counts = (TextView) convertView
                        .findViewById(R.id.numcounts);
                tag.add = (ImageView) convertView.findViewById(R.id.add);
                tag.jian = (ImageView) convertView.findViewById(R.id.jian);
                tag.attribute = convertView.findViewById(R.id.attribute);
                convertView.setTag(tag);
            } else {
                tag = (Tag) convertView.getTag();
            }
            // The surcharge row. Because rows are recycled, each branch resets every visibility
            // and background that the other branch changes.
            if (isChooseAddBtn && position == list.size()) {
                tag.attribute.setVisibility(View.GONE);
                tag.counts.setVisibility(View.GONE);
                tag.jian.setVisibility(View.GONE);
                tag.add.setBackground(_context.getResources().getDrawable(R.drawable.goodsincrease));
                tag.price.setText(SHTApp.urrency_symbol + extra_price);
                tag.Name.setText(SHTApp.getForeign("加价送"));
                // Tapping the surcharge row's button withdraws the surcharge: the row disappears
                // on the next notify and refresh again gates checkout on the minimum.
                tag.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isChooseAddBtn = false;
                        refresh();
                        adapter.notifyDataSetChanged();
                        if (click != null)
                            click.gofenbao();
                    }
                });
            } else {
                tag.attribute.setVisibility(View.VISIBLE);
                tag.counts.setVisibility(View.VISIBLE);
                tag.jian.setVisibility(View.VISIBLE);
                tag.add.setBackground(_context.getResources().getDrawable(R.drawable.goodsadd));

                // The attribute text shows the model's detail with each '-' turned into a space,
                // e.g. 大-辣 shows as 大 辣.
                KDGoodsModel model = list.get(position);
                if (TextUtils.isEmpty(model.getDetail())) {
                    if (tag.attribute.getVisibility() != View.GONE)
                        tag.attribute.setVisibility(View.GONE);
                } else {
                    if (tag.attribute.getVisibility() != View.VISIBLE)
                        tag.attribute.setVisibility(View.VISIBLE);
                    tag.attribute.setText(model.getDetail().replaceAll("-", " "));
                }
                tag.counts.setText(model.counts + "");
                tag.price.setText(SHTApp.urrency_symbol + Utils.doubleTrans(model.getProduct_price()));
                tag.Name.setText(model.getProduct_name());
                // Price, position and packing charge are captured at bind time; the
                // notifyDataSetChanged after each change rebinds rows, so positions stay current
                // after a removal.
                tag.add.setOnClickListener(new clickButtom(model.getProduct_price(), true, position, model.getPacking_charge()));
                tag.jian.setOnClickListener(new clickButtom(model
                        .getProduct_price(), false, position, model.getPacking_charge()));
            }

            return convertView;
        }


        /**
         * Handles one plus or minus tap for one row, applying stock, minimum and purchase-limit
         * rules before changing the count and the shared totals.
         */
        class clickButtom implements View.OnClickListener {
            /**
             * cprice can be overwritten with the original price inside onClick and keeps that
             * value for later taps on this listener until the row is rebound.
             */
            private double cprice;
            private boolean isAdd = false;
            private int position;
            private KDGoodsModel model;
            private double tools;

            public clickButtom(double cprice, boolean isAdd, int position, double tools) {
                this.cprice = cprice;
                this.isAdd = isAdd;
                this.position = position;
                this.tools = tools;
            }

            @Override
            public void onClick(View v) {
                // The model is looked up at tap time by the position captured at bind time.
                model = adapter.getList().get(position);
                if (isAdd) {
                    if (model.counts < 0)
                        return;
                    // A stock of -1 skips the stock checks. Otherwise adding stops when the count
                    // already reaches stock, or when a positive min_num exceeds stock.
                    if (model.getStock() != -1) {
                        if (model.counts >= model.getStock()) {
                            Toast.makeText(_context, SHTApp.getForeign("库存不足！"),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (model.getMin_num() > 0) {
                                if (model.getMin_num() > model.getStock()) {
                                    Toast.makeText(_context, SHTApp.getForeign("库存不足！"),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // Discounted goods with limit_type other than 1 may go past max_num: the tap
                    // still adds, but at o_price. Example: max_num 2, counts 2, discounted price 5
                    // and o_price 8, so this unit adds 8.
                    if (model.isIs_seckill_price() && model.getLimit_type() != 1) {
                        if (model.getMax_num() > 0) {
                            if (model.counts >= model.getMax_num()) {
                                ToastUtils.showToast(_context, SHTApp.getForeign("每单可享受") + model.getMax_num() + model.getUnit() + SHTApp.getForeign("限时优惠价，超出恢复原价"));
                                cprice = model.getO_price();
                            }
                        }
                    } else {
                        // Other goods stop at max_num, with a per-order message for limit_type 0
                        // and a per-user message for any other value.
                        if (model.getMax_num() > 0) {
                            if (model.counts >= model.getMax_num()) {
                                if (model.getLimit_type() == 0) {
                                    ToastUtils.showToast(_context, SHTApp.getForeign("每单限购") + model.getMax_num() + model.getUnit());
                                } else {
                                    ToastUtils.showToast(_context, SHTApp.getForeign("每个用户限购") + model.getMax_num() + model.getUnit());
                                }
                                return;
                            }
                        }
                    }
                    // Each unit adds its price and packing charge to sumMoney, and the packing
                    // charge to dabao as well. Example: price 12.5 and packing 1 take sumMoney
                    // from 30 to 43.5 and dabao from 2 to 3.
                    sums++;
                    sumMoney = sum(sumMoney, cprice);
                    dabao = sum(dabao,
                            tools);
                    sumMoney = sum(sumMoney,
                            tools);
                    model.counts++;
                    // The callback receives the count after the increment.
                    if (click != null)
                        click.add(cprice,
                                tools, model.isHas_format(), model.getProduct_id(), model.getDetail(), model.counts);

                } else {
                    if (model.counts <= 0)
                        return;
                    // Units above max_num on discounted goods were added at o_price, so they are
                    // removed at that price. Example: max_num 2 with counts 3 removes one unit at
                    // o_price.
                    if (model.isIs_seckill_price()) {
                        if (model.getMax_num() > 0) {
                            if (model.counts > model.getMax_num()) {
                                cprice = model.getO_price();
                            }
                        }
                    }
                    // Goods with a minimum purchase drop a whole min_num batch once the count is
                    // at or under it. Example: min_num 3, price 5, packing 0.5, counts 3: sums
                    // falls by 3, sumMoney by 15 + 1.5 = 16.5, dabao by 1.5, and the row is
                    // removed.
                    if (model.getMin_num() > 0 && model.counts <= model.getMin_num()) {
                        sums -= model.getMin_num();
                        sumMoney = sub(sumMoney,
                                Utils.mul(cprice, model.getMin_num()));
                        dabao = sub(dabao, Utils.mul(tools, model.getMin_num()));
                        model.counts = 0;
                        sumMoney = sub(sumMoney,
                                Utils.mul(tools, model.getMin_num()));
                        if (model.counts == 0)
                            adapter.getList().remove(position);
                        // isCenchu true tells the listener a whole batch was removed; the packing
                        // value passed is the batch total.
                        if (click != null)
                            click.jian(cprice, Utils.mul(tools, model.getMin_num()), model.isHas_format(), model.getProduct_id(), model.getDetail(), model.counts, true, model.getMin_num());
                    } else {
                        // Ordinary removal of one unit at the current price and packing charge.
                        sums--;

                        sumMoney = sub(sumMoney,
                                cprice);
                        dabao = sub(dabao,
                                tools);
                        model.counts--;
                        sumMoney = sub(sumMoney,
                                tools);
                        // remove works on the adapter's own list built by setData, so the caller's
                        // list keeps the model, now with a count of 0.
                        if (model.counts == 0)
                            adapter.getList().remove(position);
                        if (click != null)
                            click.jian(cprice, tools, model.isHas_format(), model.getProduct_id(), model.getDetail(), model.counts, false, model.getMin_num());
                    }
                }
                // refresh may dismiss the popup when this tap brought sumMoney to zero.
                refresh();
                adapter.notifyDataSetChanged();

            }

        }

    }

    /**
     * Loads the cart: keeps the goods of store_id with a positive count, sizes the list, then
     * takes the totals as given. ds, dabao and sum are not recomputed from the goods, so the
     * caller must pass matching values; s_money is the minimum order amount.
     */
    public void setData(List<KDGoodsModel> list, int ds, double dabao, double sum,double s_money) {
        // A new list holding the caller's model instances, so count changes reach the caller but
        // row removals do not.
        final List<KDGoodsModel> b = new ArrayList<>();
        if (list != null && list.size() != 0) {

            for (KDGoodsModel kdGoodsModel : list) {
                // equals with a null store_id is false, so nothing is kept until setStore_id has
                // run.
                if (kdGoodsModel.getStore_id().equals(store_id)) {
                    if (kdGoodsModel.counts > 0) {
                        b.add(kdGoodsModel);
                    }
                }
            }
        }
        if (b.size() != 0) {
            // Eight or more rows cap the list at 400dp, converted by Utils.dip2px, so it scrolls;
            // fewer rows wrap their content.
            if (b.size() >= 8) {
                // 商品较多时限制列表高度
                final int scale = Utils.dip2px(400.0F);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scale);
                mlist.setLayoutParams(linearParams);
            } else {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mlist.setLayoutParams(linearParams);
            }
        } else {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mlist.setLayoutParams(linearParams);
        }
        adapter.setList(b);
        adapter.notifyDataSetChanged();
        this.start_send_money = s_money;
        this.dabao = dabao;
        this.sumMoney = sum;
        this.sums = ds;
        // Runs after the fields are set so the labels and checkout state use the new totals; a sum
        // of 0 closes the popup.
        refresh();

    }

    /**
     * Redraws every cart label from sumMoney, dabao, sums, start_send_money, extra_price and
     * isChooseAddBtn.
     */
    private void refresh() {
        tools.setText("(" + SHTApp.getForeign("打包费:") + SHTApp.urrency_symbol
                + Utils.doubleTrans(dabao) + ")");
        // Below the minimum without the surcharge, checkout is disabled and shows the shortfall.
        // Example: a minimum of 20 and sumMoney 15.5 show 还差 with 4.5; the offer appears only for
        // a positive extra_price when isSubPackage is false.
        if (start_send_money > sumMoney && !isChooseAddBtn) {
            btn_sure.setText(SHTApp.getForeign("还差") + SHTApp.urrency_symbol + Utils.doubleTrans(sub(start_send_money, sumMoney)));
            btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.btn_no_press));
            if (!TextUtils.isEmpty(extra_price) && Utils.stringToDouble(extra_price) > 0 && !SHTApp.isSubPackage && tv_add_money.getVisibility() != View.VISIBLE) {
                tv_add_money.setVisibility(View.VISIBLE);
            }
            bottom_add_text.setVisibility(View.GONE);
            btn_sure.setEnabled(false);
        } else {
            btn_sure.setText(TAG);
            btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
            btn_sure.setEnabled(true);
            // The surcharge note shows only while the surcharge is chosen.
            bottom_add_text.setVisibility(isChooseAddBtn ? View.VISIBLE : View.GONE);
            if (tv_add_money.getVisibility() != View.GONE) tv_add_money.setVisibility(View.GONE);
        }
        // The packing-fee label is shown only for a positive packing total.
        if (dabao > 0) {
            tools.setVisibility(View.VISIBLE);
        } else {
            tools.setVisibility(View.GONE);
        }
        // The surcharge is added for display only and never enters sumMoney. Example: sumMoney
        // 15.5 with extra_price 3 shows 18.5.
        if (isChooseAddBtn) {
            totalmoney.setText(SHTApp.urrency_symbol + Utils.doubleTrans(Utils.sum(sumMoney, Utils.stringToDouble(extra_price))));
        } else {
            totalmoney.setText(SHTApp.urrency_symbol + Utils.doubleTrans(sumMoney));
        }
        counts.setText(sums + "");
        // Closes the popup when the total is exactly 0.0.
        if (sumMoney == 0.0) {
            dismiss();
        }


    }

    public void setClick(myClick click) {
        this.click = click;
    }

    /**
     * Callbacks to the host. add and jian pass the unit price, packing charge, format flag,
     * product id, detail and the count after the change; jian also says whether a whole min_num
     * batch went and what min_num is.
     */
    public interface myClick {
        void add(double cprice, double tools, boolean isFormat, String product_id, String format, int count);

        void jian(double cprice, double tools, boolean isFormat, String product_id, String format, int count, boolean isCenchu, int min_num);

        void clear();

        void gofenbao();

        void gopay();

        void addMoney();
    }

    // 减法
    public double sub(double v1, double v2) {
        // Going through Double.toString makes BigDecimal use the shortest decimal form of each
        // double, so 0.3 minus 0.1 gives 0.2 instead of 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Same decimal conversion for multiplication, e.g. 3 times 1.1 gives 3.3 rather than
     * 3.3000000000000003.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Decimal addition in the same way: 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004.
     */
    public double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }
}
