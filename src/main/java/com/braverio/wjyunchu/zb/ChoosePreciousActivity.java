/*
 * Shows one shop's goods in a grid and lets the user mark goods for the live. The picks are kept
 * in the app-wide SHTApp.zbGoodsList rather than in this screen. loadGoods posts select_goods_list
 * with the page and whichever of store_id and mer_id is set; page 1 replaces the list and shows
 * the progress dialog, and later pages are appended. The scroll listener asks for the next page
 * only when scrolling stops with the last cell visible, a next page is expected and no load is
 * running. A tap toggles the goods in or out of the pick list and redraws the grid, whose ticks
 * are computed from that list.
 */
package com.braverio.wjyunchu.zb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.model.GetSelectedGoodsContentModel;
import com.braverio.wjyunchu.zb.model.GetSelectedGoodsModel;
import com.braverio.wjyunchu.zb.model.ZBGoodsModel;
import com.bumptech.glide.Glide;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择宝贝：the goods of one shop ("store_id" extra, or "mer_id" for the user's own shop), paged
 * by 10 as the grid scrolls to its end. A tap picks a goods into SHTApp.zbGoodsList, or takes it
 * out again.
 */
public class ChoosePreciousActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener {
    /**
     * Either of these may be null; each is sent only when non-empty.
     */
    private String store_id;
    private String mer_id;
    /**
     * The last page that loaded successfully. It advances only in onResponse, so after a failed
     * load the next qualifying scroll asks for the same page again.
     */
    private int page = 1;
    /**
     * Starts false and is reset from the size of every applied page; while it is false no further
     * page is requested.
     */
    private boolean isHasNextPag = false;
    /**
     * True while a request is in flight, so a second idle scroll at the end cannot fire a
     * duplicate page request.
     */
    private boolean isLoading = false;
    private final List<GetSelectedGoodsModel> goodsList = new ArrayList<>();
    private GoodsAdapter adapter;
    protected CustomProgress dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_activity_chooseprecious);
        store_id = getIntent().getStringExtra("store_id");
        mer_id = getIntent().getStringExtra("mer_id");
        dialog = new CustomProgress(this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择宝贝"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        adapter = new GoodsAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goodsList directly, which is the order the adapter draws.
                toggle(goodsList.get(position));
            }
        });
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All conditions must hold. Without isLoading, stopping twice at the end while a
                // page is still loading would request it twice.
                if (scrollState == SCROLL_STATE_IDLE && isHasNextPag && !isLoading
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadGoods(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadGoods(1);
    }

    /**
     * A linear search that matches this goods' id against goods_id of each pick and returns -1
     * when absent. Only the id is compared, not the store.
     */
    private int indexInPicked(GetSelectedGoodsModel goods) {
        for (int i = 0; i < SHTApp.zbGoodsList.size(); i++) {
            if (goods.getId().equals(SHTApp.zbGoodsList.get(i).getGoods_id())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(GetSelectedGoodsModel goods) {
        int index = indexInPicked(goods);
        if (index >= 0) {
            // A second tap on a picked goods removes it at the index just found, which undoes the
            // pick.
            SHTApp.zbGoodsList.remove(index);
        } else {
            ZBGoodsModel model = new ZBGoodsModel();
            model.setStore_id(goods.getStore_id());
            model.setGoods_id(goods.getId());
            model.setImg(goods.getImg());
            // New picks enter the shared list with both selection flags set.
            model.setFinalSelected(true);
            model.setTemporarySeleted(true);
            SHTApp.zbGoodsList.add(model);
        }
        // The whole grid redraws, so the tapped cell's tick follows the shared list.
        adapter.notifyDataSetChanged();
    }

    private void loadGoods(final int pageToLoad) {
        isLoading = true;
        // Only the first page blocks with the dialog; later pages load behind the visible grid.
        if (pageToLoad == 1) {
            dialog.setMessage(SHTApp.getForeign("加载中..."));
            dialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.select_goods_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed on every reply, including later pages that never showed it.
                dialog.dismiss();
                isLoading = false;
                GetSelectedGoodsContentModel model;
                try {
                    // Malformed JSON is treated like a missing model, which leaves the list and
                    // page untouched and shows no message.
                    model = SHTApp.gson.fromJson(response, GetSelectedGoodsContentModel.class);
                } catch (JsonParseException e) {
                    model = null;
                }
                // Success needs both errorCode 0 and the message success; any other parsed model
                // only shows its message.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    List<GetSelectedGoodsModel> list = model.getResult() == null ? null : model.getResult().getGoods();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // The page advances only here, so it always names the last page that was
                    // applied.
                    page = pageToLoad;
                    if (pageToLoad == 1) {
                        goodsList.clear();
                    }
                    // Example: pages of 10, 10 and 4 goods leave 24 cells and stop paging after
                    // the third.
                    goodsList.addAll(list);
                    // A page of fewer than 10 is the last one.
                    isHasNextPag = list.size() >= 10;
                    adapter.notifyDataSetChanged();
                } else if (model != null) {
                    ToastUtils.showShort(model.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the loading flag changes; page and list stay as they
                // were.
                dialog.dismiss();
                isLoading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley sends the request, so it reads store_id and mer_id at
                // that moment and adds them to the shared base params.
                Map<String, String> params = ActionUtil.commonParams();
                params.put("page", pageToLoad + "");
                if (!TextUtils.isEmpty(store_id)) {
                    params.put("store_id", store_id);
                }
                if (!TextUtils.isEmpty(mer_id)) {
                    params.put("mer_id", mer_id);
                }
                return params;
            }
        };
        // The app-wide Volley queue delivers replies on the main thread, which is why the
        // listeners touch the list and adapter directly.
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_backs) {
            finish();
        }
    }

    /**
     * Reads goodsList directly, so it must be notified after every change to that list or to
     * zbGoodsList.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are inflated once and then reused, so every field is set again on each
                // draw, including the tick's visibility in both directions.
                convertView = LayoutInflater.from(ChoosePreciousActivity.this).inflate(R.layout.zb_item_chooseprecious, parent, false);
            }
            GetSelectedGoodsModel goods = goodsList.get(position);
            Glide.with(ChoosePreciousActivity.this).load(goods.getImg()).into((ImageView) convertView.findViewById(R.id.iv_goods));
            // The tick is computed from zbGoodsList on each draw, so a reused cell never keeps the
            // tick of the goods it showed before.
            convertView.findViewById(R.id.tv_selected).setVisibility(indexInPicked(goods) >= 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
